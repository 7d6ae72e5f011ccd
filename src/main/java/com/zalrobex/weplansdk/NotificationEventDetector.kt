package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.permissions.model.SdkPermission

/**
 * Reports whether the usage stats permission is granted. The state is read when monitoring starts
 * and on every refresh.
 */
internal class NotificationEventDetector(private val context: Context) :
    BaseEventSource<PermissionState.UsageStats>() {

    override fun startMonitoring() {
        postEvent(currentData)
    }

    override fun stopMonitoring() {}

    override val currentData: PermissionState.UsageStats
        get() = PermissionState.UsageStats(
            SdkPermissionChecker.isGranted(context, SdkPermission.USAGE_STATS)
        )
}
