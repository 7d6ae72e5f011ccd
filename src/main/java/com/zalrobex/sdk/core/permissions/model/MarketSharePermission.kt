/*
 * Tracks a market share grant as a stored boolean. isGranted is false until grantPermission writes
 * true, and the shown code has no step that clears it again.
 */
package com.zalrobex.sdk.core.permissions.model

import android.content.Context
import android.provider.Settings
import com.zalrobex.weplansdk.LocationProviderFactory

class MarketSharePermission(context: Context) : PermissionChecker {

    /**
     * Created lazily, so the context is first used when the grant is read or written.
     */
    private val preferencesManager by lazy { LocationProviderFactory.createLocationRepository(context) }

    override val permissionActivityPath: String
        get() = Settings.ACTION_USAGE_ACCESS_SETTINGS

    /**
     * Fixed at true, unlike the checker for usage stats, which depends on OS support.
     */
    override val isAvailable: Boolean = true

    override val isGranted: Boolean
        get() = preferencesManager.getBooleanPreference(MARKET_SHARE_PERMISSION_KEY, false)

    fun grantPermission() {
        preferencesManager.setBooleanPreference(MARKET_SHARE_PERMISSION_KEY, true)
    }

    companion object {
        const val MARKET_SHARE_PERMISSION_KEY = "market_share_permission"
    }
}
