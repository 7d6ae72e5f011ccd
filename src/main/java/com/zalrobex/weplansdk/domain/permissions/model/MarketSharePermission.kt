/*
 * Tracks a consent flag in shared preferences instead of asking the system. isGranted reads a
 * boolean that defaults to false, and grantPermission writes true, so the check stays false until
 * grantPermission has run at least once. isAvailable is always true.
 */
package com.zalrobex.weplansdk.domain.permissions.model

import android.content.Context
import android.provider.Settings
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class MarketSharePermission(context: Context) : PermissionChecker {

    /**
     * The preferences manager is created on first access, so constructing this checker does no
     * preference lookup.
     */
    private val preferencesManagerLazy = lazy { PreferenceFactory.get(context) }
    private val preferencesManager: PreferencesManager get() = preferencesManagerLazy.value

    companion object {
        const val MARKET_SHARE_PERMISSION_KEY = "market_share_permission"
    }

    override val permissionActivityPath: String
        get() = Settings.ACTION_USAGE_ACCESS_SETTINGS

    override val isAvailable: Boolean
        get() = true

    override fun isGranted(): Boolean {
        return preferencesManager.getBooleanPreference(MARKET_SHARE_PERMISSION_KEY, false)
    }

    fun grantPermission() {
        preferencesManager.saveBooleanPreference(MARKET_SHARE_PERMISSION_KEY, true)
    }
}
