/*
 * Each call wraps the given preferences in a new AccelerometerSettingsRepository.
 */
package com.zalrobex.weplansdk

import android.content.Context

object EventRepositoryFactory {

    fun create(context: Context, preferences: PreferenceStore): SdkEventSource = AccelerometerSettingsRepository(preferences)

}
