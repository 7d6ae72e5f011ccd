package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Sync policy of the remote settings: a new fetch is allowed once the minimum send time that came
 * with the last saved settings has passed since they were saved.
 */
class RemoteSettingsPolicy(private val preferencesManager: PreferenceStore) : BooleanCheck {

    companion object {
        private const val KEY_REMOTE_SETTINGS_DELAY = "RemoteSettingsDelay"
        private const val KEY_REMOTE_SETTINGS_DATE = "RemoteSettingsDate"
    }

    /**
     * Stores the delay together with the time it was saved.
     */
    fun save(remoteSettingsDelay: Long) {
        preferencesManager.setLongPreference(KEY_REMOTE_SETTINGS_DELAY, remoteSettingsDelay)
        preferencesManager.setLongPreference(KEY_REMOTE_SETTINGS_DATE, WeplanDateUtils.now().millis)
    }

    override fun isSupported(): Boolean {
        val delay = preferencesManager.getLongPreference(KEY_REMOTE_SETTINGS_DELAY, 0)
        val date = preferencesManager.getLongPreference(KEY_REMOTE_SETTINGS_DATE, 0)
        return WeplanDateUtils.now().millis >= date + delay
    }
}
