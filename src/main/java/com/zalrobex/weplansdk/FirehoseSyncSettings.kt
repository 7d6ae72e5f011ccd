/*
 * Decides whether mobile sync goes through Firehose by combining a stored local flag with the
 * network detector's current state, and reads a separate remote flag for isActive.
 */
package com.zalrobex.weplansdk

import android.content.Context

class FirehoseSyncSettings(
    context: Context,
    private val preferences: PreferenceStore
) : ToggleState {

    private val firehoseDataSource by lazy {
        context.getEventDetectorProvider().getNetworkDetector()
    }

    /**
     * Only the local flag is written, so isEnabled can still return true after setEnabled(false)
     * while the current network data reports Wi-Fi.
     */
    override fun setEnabled(enabled: Boolean) {
        preferences.setBooleanPreference(KEY, enabled)
    }

    /**
     * True if the network detector reports Wi-Fi or the local flag is set.
     */
    override fun isEnabled(): Boolean {
        return isFirehoseActiveLocally() || isMobileSyncEnabled()
    }

    override fun isActive(): Boolean {
        // With nothing stored, this is true.
        return preferences.getBooleanPreference(KEY_REMOTE, true)
    }

    fun isMobileSyncEnabled(): Boolean {
        return preferences.getBooleanPreference(KEY, false)
    }

    /**
     * False when the detector has no current data yet.
     */
    private fun isFirehoseActiveLocally(): Boolean {
        return firehoseDataSource.currentData
            ?.isWifi()
            ?: false
    }

    companion object {
        private const val KEY = "MobileSyncThroughFirehose"
        private const val KEY_REMOTE = "RemoteMobileSyncThroughFirehose"
    }
}
