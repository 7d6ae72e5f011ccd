/*
 * Each call wraps the preferences in a new AlarmSettingsRepository.
 */
package com.zalrobex.weplansdk

import android.content.Context

object SettingsRepositoryFactory {

    fun create(context: Context, preferences: PreferenceStore): SyncSettingsHolder = AlarmSettingsRepository(preferences)

}
