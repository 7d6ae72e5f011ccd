/*
 * Context extensions that report whether the usage-stats and notification grants are needed or
 * held, and hand out the shared service manager. Version gates from AndroidVersion are combined
 * with the app's target SDK and with system settings. areAppKpisEnabled and
 * canUseNewDataAcquisitionController build on the usage-stats checks. The notification checks read
 * either the enabled listener setting or the notification app-op.
 */
package com.zalrobex.sdk.core.extension

import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.zalrobex.sdk.core.gateway.SdkCommunicator
import com.zalrobex.sdk.core.permissions.model.SdkPermission
import com.zalrobex.sdk.core.permissions.model.UsageStatsPermission
import com.zalrobex.sdk.core.service.SdkEventSource
import com.zalrobex.sdk.core.service.SdkService
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AndroidVersion
import com.zalrobex.weplansdk.SdkPermissionChecker

/**
 * Required exactly on the versions where app KPIs depend on the usage stats grant.
 */
val Context.isUsageStatsPermissionRequired: Boolean
    get() = AndroidVersion.requiresUsageStatsForAppKpis()

val Context.isUsageStatsPermissionGranted: Boolean
    get() = UsageStatsPermission(this).isGranted

fun Context.hasUsageStatsPermission(): Boolean =
    SdkPermissionChecker.isGranted(this, SdkPermission.USAGE_STATS)

/**
 * When this version does not require usage stats, KPIs are on with no grant; otherwise the
 * USAGE_STATS grant decides.
 */
fun Context.areAppKpisEnabled(): Boolean =
    if (AndroidVersion.requiresUsageStatsForAppKpis()) {
        SdkPermissionChecker.isGranted(this, SdkPermission.USAGE_STATS)
    } else {
        true
    }

fun Context.canUseNewDataAcquisitionController(): Boolean =
    AndroidVersion.supportsNewDataAcquisition() && hasUsageStatsPermission()

/**
 * All three conditions must hold: a target SDK of 25 yields false on any device, and so does any
 * version that requires usage stats for app KPIs.
 */
val Context.isNotificationPermissionRequired: Boolean
    get() = getTargetSdk() >= 26 && AndroidVersion.requiresServiceNotification() && !AndroidVersion.requiresUsageStatsForAppKpis()

val Context.isNotificationPermissionGranted: Boolean
    get() {
        // The setting is a colon-separated list of flattened component names; a null value means
        // no listener is enabled and yields false.
        val enabledListeners = Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
        val pkgName = packageName
        // Only a listener component of this very package counts.
        return (enabledListeners != null && enabledListeners.split(":").any {
            ComponentName.unflattenFromString(it)?.packageName == pkgName
        }).apply {
            Logger.debug("isNotificationListenerActivated? %s", this)
        }
    }

val Context.isNotificationPermissionAvailable: Boolean
    get() = isNotificationEnabled()

fun Context.shouldShowServiceNotification(): Boolean =
    AndroidVersion.requiresServiceNotification() && getTargetSdk() >= 26

fun Context.getTargetSdk(): Int = applicationInfo.targetSdkVersion

val Context.isPermissionAvailable: PermissionAvailability
    get() = PermissionAvailability(this)

fun Context.getServiceManager(): SdkEventSource<SdkService> = ServiceManagerSingleton.get(this)

/**
 * The service manager type is also an SdkCommunicator, so both calls return the instance cached by
 * ServiceManagerSingleton.
 */
fun Context.getSdkCommunicator(): SdkCommunicator = getServiceManager()

/**
 * Reports whether this app may post notifications: the system call from API 24, the notification
 * app-op on 19 to 23, and true below 19.
 */
private fun Context.isNotificationEnabled(): Boolean {
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    return when {
        Build.VERSION.SDK_INT >= 24 -> {
            return notificationManager.areNotificationsEnabled()
        }
        Build.VERSION.SDK_INT >= 19 -> {
            // Before Nougat the notification app op is only reachable through reflection
            val manager = getSystemService("appops") as AppOpsManager
            val appInfo = applicationInfo
            val packageName: String = applicationContext.packageName
            val uid = appInfo.uid

            try {
                val appOpsClass = Class.forName(AppOpsManager::class.java.name)
                val checkOpNoThrowMethod = appOpsClass.getMethod(
                    "checkOpNoThrow", Integer.TYPE, Integer.TYPE, String::class.java
                )
                val opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
                // The field is static, so the Class passed as receiver is ignored and only the op
                // constant is read.
                val value = opPostNotificationValue[Int::class.java] as Int

                (checkOpNoThrowMethod.invoke(manager, value, uid, packageName) as Int) == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                // Any reflection failure, such as a missing method or field, counts as allowed.
                true
            }
        }
        else -> {
            true
        }
    }
}
