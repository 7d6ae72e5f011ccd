/*
 * A sync check that passes only while the toggle from the shared settings repository reports
 * enabled.
 */
package com.zalrobex.weplansdk

import android.content.Context

class SettingsSyncPolicy(context: Context): BooleanCheck {
    private val settings: ToggleState by lazy {
        SdkRepositories.getRepositoryProvider(context)
            .getFirehoseSettingsRepository()
    }

    override fun isSupported(): Boolean = settings.isEnabled()

}
