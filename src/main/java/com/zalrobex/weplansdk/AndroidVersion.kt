package com.zalrobex.weplansdk

import android.os.Build
import java.io.File

/**
 * The API-level checks of the SDK, each against the running device's Build.VERSION.SDK_INT.
 */
object AndroidVersion {

    private val sdk: Int
        get() = Build.VERSION.SDK_INT

    // API 17: Jelly Bean MR1
    @JvmStatic fun isJellyBeanMr1OrAbove() = sdk >= 17
    @JvmStatic fun isElapsedRealtimeSupported() = sdk >= 17
    @JvmStatic fun supportsNeighbourCellTracking() = sdk >= 17
    @JvmStatic fun isPermissionListAvailable() = sdk >= 16

    // API 19: KitKat
    @JvmStatic fun isKitKatOrAbove() = sdk >= 19

    // API 21: Lollipop
    @JvmStatic fun isLegacy() = sdk < 21
    @JvmStatic fun isLollipopOrAbove() = sdk >= 21
    @JvmStatic fun supportsCoreSdk() = sdk >= 21

    // API 22: Lollipop MR1
    @JvmStatic fun isLollipopMr1OrAbove() = sdk >= 22
    @JvmStatic fun isDualSimSupported() = sdk >= 22
    @JvmStatic fun isSubscriptionInfoSupported() = sdk >= 22
    @JvmStatic fun supportsSubscriptionManager() = sdk >= 22
    @JvmStatic fun isUsageStatsApi() = sdk >= 22
    @JvmStatic fun isUsageStatsSupported() = sdk >= 22
    @JvmStatic fun supportsNotificationListenerSettings() = sdk >= 22

    // API 23: Marshmallow
    @JvmStatic fun isMOrAbove() = sdk >= 23
    @JvmStatic fun isMarshmallowOrAbove() = sdk >= 23
    @JvmStatic fun isMarshmallowOrHigher() = sdk >= 23
    @JvmStatic fun isPermissionCheckSupported() = sdk >= 23
    @JvmStatic fun isChannelWidthSupported() = sdk >= 23
    @JvmStatic fun supportsNewDataAcquisition() = sdk >= 23

    // API 24: Nougat
    @JvmStatic fun isNougatOrAbove() = sdk >= 24
    @JvmStatic fun i() = sdk >= 24
    @JvmStatic fun isUarfcnAvailable() = sdk >= 24
    @JvmStatic fun isUarfcnSupported() = sdk >= 24
    @JvmStatic fun isSubscriptionIdSupported() = sdk >= 24
    @JvmStatic fun isSubscriptionManagerSupported() = sdk >= 24
    @JvmStatic fun supportsConnectivityMonitor() = sdk >= 24
    @JvmStatic fun supportsSecondaryStatus() = sdk >= 24

    // API 26: Oreo
    @JvmStatic fun isOreoOrAbove() = sdk >= 26
    @JvmStatic fun isAtLeastO() = sdk >= 26
    @JvmStatic fun isAndroid8OrAbove() = sdk >= 26
    @JvmStatic fun j() = sdk >= 26
    @JvmStatic fun isLteSignalApi() = sdk >= 26
    @JvmStatic fun isServiceStateSupported() = sdk >= 26
    @JvmStatic fun isNotificationSnoozeAvailable() = sdk >= 26
    @JvmStatic fun requiresServiceNotification() = sdk >= 26
    @JvmStatic fun supportsForegroundNotification() = sdk >= 26
    // The SDK does not run on API 26 and 27 (SdkManager.isSupportedOs): no service was started there
    @JvmStatic fun skipsServiceStop() = sdk == 26 || sdk == 27
    @JvmStatic fun usesJobScheduler() = sdk >= 26

    // API 28: Pie
    @JvmStatic fun isPieOrAbove() = sdk >= 28
    @JvmStatic fun isAndroid9OrAbove() = sdk >= 28
    @JvmStatic fun isApiLevelSupported() = sdk >= 28
    @JvmStatic fun isOperatorAlphaAvailable() = sdk >= 28
    @JvmStatic fun isOperatorAlphaSupported() = sdk >= 28
    @JvmStatic fun supportsConnectionStatus() = sdk >= 28

    // API 29: Q
    @JvmStatic fun isQOrAbove() = sdk >= 29
    @JvmStatic fun isAtLeastQ() = sdk >= 29
    @JvmStatic fun isAndroidQOrAbove() = sdk >= 29
    @JvmStatic fun isAndroid10OrAbove() = sdk >= 29
    @JvmStatic fun isSupported() = sdk >= 29
    @JvmStatic fun isNewSdkApi() = sdk >= 29
    @JvmStatic fun isNrSupported() = sdk >= 29
    @JvmStatic fun isCellInfoUpdateSupported() = sdk >= 29
    @JvmStatic fun requiresUsageStatsForAppKpis() = sdk >= 29
    @JvmStatic fun supportsForegroundServiceType() = sdk >= 29

    // API 33: Tiramisu
    @JvmStatic fun writesNetworkRegistrationState() = sdk >= 33

    /**
     * A device counts as rooted when its build is signed with test keys or an su binary is found.
     */
    @JvmStatic
    fun isRooted(): Boolean {
        val tags = Build.TAGS
        if (tags != null && tags.contains("test-keys")) return true
        return listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk")
            .any { File(it).exists() }
    }
}
