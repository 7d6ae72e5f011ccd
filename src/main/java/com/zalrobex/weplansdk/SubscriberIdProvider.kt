/*
 * Supplies the TrafficStatsRepository used for traffic queries. When the API level and usage-stats
 * permission allow it, this is a NetworkStatsDataSource labeled by a subscriber id; otherwise it
 * is a repository that returns empty lists. The subscriber id comes from the default data
 * subscription, read from TelephonyManager by reflection, and is produced only below Android Q.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.zalrobex.sdk.core.permissions.model.SdkPermission
import com.zalrobex.utils.date.WeplanInterval
import com.zalrobex.utils.logger.Logger
import java.util.Collections

internal class SubscriberIdProvider(private val context: Context): TrafficStatsProvider {

    private fun isApiSupported(): Boolean = AndroidVersion.isLollipopOrAbove()

    private fun canUseUsageStats(context: Context): Boolean {
        return isApiSupported() && hasUsageStatsPermission(context)
    }

    private fun hasUsageStatsPermission(context: Context): Boolean {
        return SdkPermissionChecker.isGranted(context, SdkPermission.USAGE_STATS)
    }

    private var cachedProvider: TrafficStatsRepository? = null

    /**
     * Only the NetworkStatsDataSource is cached; the empty fallback is not. Each call therefore
     * rechecks permission, and a permission granted later is picked up on the next call.
     */
    override fun get(): TrafficStatsRepository {
        return cachedProvider ?: run {
            if (canUseUsageStats(context)) {
                NetworkStatsDataSource(context, TelephonySubscriberIdSource(context)).apply {
                    cachedProvider = this
                }
            } else {
                EmptyUsageStatsProvider
            }
        }
    }

    /**
     * Used when usage stats cannot be read: every query returns an empty list for any interval.
     */
    private object EmptyUsageStatsProvider: TrafficStatsRepository {
        override fun getWifiTraffic(interval: WeplanInterval): List<TrafficStatsRepository.TrafficRecord> {
            return Collections.emptyList()
        }

        override fun getMobileTraffic(interval: WeplanInterval): List<TrafficStatsRepository.TrafficRecord> {
            return Collections.emptyList()
        }

        override fun getRoamingTraffic(interval: WeplanInterval): List<TrafficStatsRepository.TrafficRecord> {
            return Collections.emptyList()
        }

        override fun getTotalTraffic(interval: WeplanInterval): List<TrafficStatsRepository.TrafficRecord> {
            return Collections.emptyList()
        }
    }

    @SuppressLint("HardwareIds")
    private class TelephonySubscriberIdSource(
        private val context: Context
    ): Labeled {

        private val telephonyManagerLazy = lazy {
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        }

        /**
         * Returns null when there is no subscription id or no phone permission. Otherwise it calls
         * getSubscriberId(int) by reflection, turns a null result into an empty string, and on any
         * exception falls back to getSafeSubscriberId.
         */
        private fun getSubscriberIdFor(context: Context, activeId: Int?): String? {

            if (activeId == null || !context.hasSafePhonePermission()) return null

            return try {
                val method = Class.forName("android.telephony.TelephonyManager")
                    .getMethod("getSubscriberId", Int::class.javaPrimitiveType)
                method.invoke(telephonyManager, activeId) as String? ?: ""
            } catch (e: Exception) {
                Logger.error(e, "Error getting subscriberId")
                return telephonyManager.getSafeSubscriberId(context)
            }
        }

        private val telephonyManager: TelephonyManager
            get() = telephonyManagerLazy.value

        /**
         * Only Nougat up to, but not including, Q gives an id. Q and later return null at once,
         * and before Nougat the id is null, so getSubscriberIdFor returns null.
         */
        override fun getLabel(): String? {

            if (AndroidVersion.isAndroidQOrAbove()) return null

            val id = if (AndroidVersion.isNougatOrAbove()) {
                SubscriptionManager.getDefaultDataSubscriptionId()
            } else null

            return getSubscriberIdFor(context, id)
        }
    }
}
