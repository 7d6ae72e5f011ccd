/*
 * Reads two boolean notification flags from a preference store and caches each one on first read,
 * so this instance never sees later changes to the stored values. Visibility defaults to true and
 * the dismissed flag defaults to false when nothing is stored.
 */
package com.zalrobex.sdk.core.view.notification

import android.content.Context
import com.zalrobex.weplansdk.LocationProviderFactory
import com.zalrobex.weplansdk.PreferenceStore

internal class SdkNotificationSettings(
    context: Context
) : NotificationState {

    /**
     * Null means not read yet; after the first isVisible call it holds the stored or default
     * value.
     */
    private var serviceVisibilityCache: Boolean? = null
    private var channelModificationCache: Boolean? = null

    private val preferences: PreferenceStore by lazy {
        LocationProviderFactory.createLocationRepository(context)
    }

    override fun isVisible(): Boolean {
        if (serviceVisibilityCache == null) {
            serviceVisibilityCache = preferences.getBooleanPreference(NOTIFICATION_VISIBILITY_KEY, true)
        }

        return serviceVisibilityCache!!
    }

    override fun isDismissed(): Boolean {
        if (channelModificationCache == null) {
            channelModificationCache = preferences.getBooleanPreference(NOTIFICATION_CHANNEL_MODIFIED_KEY, false)
        }

        return channelModificationCache!!
    }

    companion object {
        private const val NOTIFICATION_CHANNEL_MODIFIED_KEY = "ModifySdkServiceChannel"
        private const val NOTIFICATION_VISIBILITY_KEY = "ModifySdkServiceVisibility"
    }
}
