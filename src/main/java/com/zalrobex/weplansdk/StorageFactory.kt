/*
 * Provides the firehose sync settings, built from the context and preference store, as a
 * ToggleState.
 */
package com.zalrobex.weplansdk

import android.content.Context

class StorageFactory {

    companion object {

        fun create(context: Context, preferences: PreferenceStore): ToggleState {
            return FirehoseSyncSettings(context, preferences)
        }
    }

}
