package com.zalrobex.tutarifa

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.data.AppDataUsageStat
import com.zalrobex.sdk.stats.domain.data.GlobalDataUsageStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.sdk.stats.domain.user.AccountData
import com.zalrobex.sdk.stats.listener.SnapshotListener
import com.zalrobex.sdk.stats.listener.SnapshotListenerController
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.Call
import com.zalrobex.tutarifa.clean.domain.OSVersionUtils
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.TimedInternetDataReadable
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.AddInternetConsumptionFactory
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageReadable
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory
import com.zalrobex.tutarifa.clean.repository.auth.getRelationLinePlan
import com.zalrobex.tutarifa.clean.repository.sdk.ParcelableAppUsageList
import com.zalrobex.tutarifa.clean.repository.sdk.ParcelableTimedInternetData
import com.zalrobex.tutarifa.clean.repository.sdk.SdkMessage
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.AppUsageRepositoryFactory
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.WeplanSdk
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Holds only a companion object, whose public entry points are initSdk and the
 * Context.notifySdkMessage extension.
 */
class WeplanSettings {

    companion object {

        /**
         * Registers three typed snapshot listeners and one log listener on
         * SnapshotListenerController. The log listener captures accountRepository, so each logged
         * event reads the token state at the time of that event, not at registration.
         */
        private fun initSdkListeners(context: Context, accountRepository: AccountRepository<*>) {
            Logger.Log.info("Enabling SDK Listeners")

            SnapshotListenerController.addListener(GlobalDataSnapshotListener(context))
            SnapshotListenerController.addListener(AppDataSnapshotListener(context))
            SnapshotListenerController.addListener(CallSnapshotListener(context))
            // For every SDK log event, the account ids and message are set as Crashlytics custom
            // keys and then an exception is recorded. When the SDK passes no Throwable, an
            // Exception built from the message is recorded instead, so the event still appears.
            SnapshotListenerController.addLogListener { e: Throwable?, message: String, accountInfo: AccountData? ->
                val fbCrashlytics = FirebaseCrashlytics.getInstance()
                // A null accountInfo makes each id key the text "null", because toString is called
                // on the null result of the safe call.
                fbCrashlytics.setCustomKey("WA", accountInfo?.weplanAccountId.toString())
                fbCrashlytics.setCustomKey("RWD", accountInfo?.relationWeplanDeviceId.toString())
                fbCrashlytics.setCustomKey("RLP", accountInfo?.relationLinePlanId.toString())
                fbCrashlytics.setCustomKey("message", message)
                // The Token key is only written when peekCurrentAccessToken returns a token;
                // otherwise it is left untouched.
                accountRepository.peekCurrentAccessToken()?.let { accessToken ->
                    // Only report whether a token exists, never its value
                    fbCrashlytics.setCustomKey("Token", if (accessToken.token.isNullOrEmpty()) "" else "***")
                }

                fbCrashlytics.recordException(e ?: Exception(message))
            }
        }

        /**
         * Turns each global data usage snapshot into a TimedInternetDataReadable. On Oreo and
         * later it stores the result in this process; on earlier versions it broadcasts it within
         * the app's package.
         */
        private class GlobalDataSnapshotListener(private val context: Context) : SnapshotListener<GlobalDataUsageStat> {

            /**
             * A snapshot is dropped only when both directions are zero; for example, one byte sent
             * with zero received still counts as consumption.
             */
            private fun hasConsumption(internetData: TimedInternetDataReadable) =
                internetData.bytesSent > 0L || internetData.bytesReceived > 0L

            /**
             * The anonymous object reads stat on every getter call rather than copying values, and
             * its id is always 0.
             */
            private fun toTimedInternetData(stat: GlobalDataUsageStat) =
                object: TimedInternetDataReadable {
                    override val id: Int
                        get() = 0
                    override val date: WeplanDate
                        get() = stat.date
                    override val bytesSent: Long
                        get() = stat.uploadConsumption.bytes
                    override val bytesReceived: Long
                        get() = stat.downloadConsumption.bytes
                    override val durationInMillis: Long
                        get() = stat.duration.millis
                    override val connectionType: ConnectionStat
                        get() = stat.connection
                    // 5G coverage is checked first and reports NR whatever the network value.
                    // IWLAN variants are mapped to cellular equivalents: IWLAN_4G without 5G
                    // coverage becomes LTE, IWLAN_3G becomes HSPA and IWLAN_2G becomes GSM. Any
                    // other network passes through unchanged.
                    override val networkType: NetworkStat
                        get() = when {
                            stat.network.coverage == CoverageStat.COVERAGE_5G -> NetworkStat.NETWORK_TYPE_NR
                            stat.network == NetworkStat.NETWORK_TYPE_IWLAN_4G -> NetworkStat.NETWORK_TYPE_LTE
                            stat.network == NetworkStat.NETWORK_TYPE_IWLAN_3G -> NetworkStat.NETWORK_TYPE_HSPA
                            stat.network == NetworkStat.NETWORK_TYPE_IWLAN_2G -> NetworkStat.NETWORK_TYPE_GSM
                            else -> stat.network
                        }
                }

            /**
             * A new account repository is built on every call, and the consumption adder is chosen
             * from the current line plan relation. With a null internetData, nothing beyond
             * creating the repository happens.
             */
            private fun saveInternetData(context: Context, internetData: TimedInternetDataReadable?) {
                val accountRepository = AccountRepositoryFactory().createRepository(context)
                internetData?.let {
                    val addInternetConsumption = AddInternetConsumptionFactory().getAddInternetConsumption(accountRepository.currentExtraData.getRelationLinePlan())
                    addInternetConsumption.addConsumption(it)
                }
            }

            /**
             * clazz tells the controller which stat type this listener accepts.
             */
            override val clazz: Class<GlobalDataUsageStat> get() {
                return GlobalDataUsageStat::class.java
            }

            override fun onSnapshotReceived(stat: GlobalDataUsageStat) {

                val internetData = toTimedInternetData(stat)

                // Because the getters are lazy, the first read of stat happens in hasConsumption
                // inside this try, so failures while reading stat are caught here too.
                try {
                    if (hasConsumption(internetData)) {
                        if (OSVersionUtils.isGreaterOrEqualThanOreo()) {
                            saveInternetData(context, internetData)
                        } else {
                            // Send broadcast for other processes
                            context.notifySdkMessage(SdkMessage.INTERNET_DATA, ParcelableTimedInternetData(internetData))
                        }
                    }
                } catch (e: Exception) {
                    // Errors are logged and reported rather than rethrown, so a failed snapshot
                    // does not propagate back into the SDK callback.
                    Timber.e(e, "Error trying to send InternetData to Weplan process")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        /**
         * Converts each per-app usage snapshot into an AppUsageReadable by summing per-technology
         * counters. It then saves or broadcasts it as a one-element list, depending on OS version.
         */
        private class AppDataSnapshotListener(private val context: Context) : SnapshotListener<AppDataUsageStat> {

            /**
             * Sums launches over 2G, 3G, 4G, WiFi and unknown; for example 1+0+2+3+0 gives 6.
             */
            private fun getLaunches(stat: AppDataUsageStat): Int {
                return stat.launches2G + stat.launches3G + stat.launches4G + stat.wifiLaunches + stat.launchesUnknown
            }

            /**
             * Total time uses the same five buckets as launches, added in milliseconds.
             */
            private fun getTimeUsage(stat: AppDataUsageStat): Long {
                return stat.timeUsage2G.millis + stat.timeUsage3G.millis + stat.timeUsage4G.millis + stat.wifiTimeUsage.millis + stat.timeUsageUnknown.millis
            }

            /**
             * Mobile totals add only 2G, 3G and 4G, with no unknown bucket; for example downloads
             * of 100, 0 and 400 bytes give 500. WiFi and roaming are reported through separate
             * getters.
             */
            private fun getMobileBytesIn(stat: AppDataUsageStat): Long {
                return stat.mobileConsumptionDownload2G.bytes + stat.mobileConsumptionDownload3G.bytes + stat.mobileConsumptionDownload4G.bytes
            }

            private fun getMobileBytesOut(stat: AppDataUsageStat): Long {
                return stat.mobileConsumptionUpload2G.bytes + stat.mobileConsumptionUpload3G.bytes + stat.mobileConsumptionUpload4G.bytes
            }

            /**
             * Roaming totals use the same three technologies as the mobile totals but read the
             * roaming counters.
             */
            private fun getRoamingBytesIn(stat: AppDataUsageStat): Long {
                return stat.roamingConsumptionDownload2G.bytes + stat.roamingConsumptionDownload3G.bytes + stat.roamingConsumptionDownload4G.bytes
            }

            private fun getRoamingBytesOut(stat: AppDataUsageStat): Long {
                return stat.roamingConsumptionUpload2G.bytes + stat.roamingConsumptionUpload3G.bytes + stat.roamingConsumptionUpload4G.bytes
            }

            /**
             * idIpRange is always 0, and the sums are recomputed from stat on each read.
             */
            private fun toAppUsageReadable(stat: AppDataUsageStat) =
                object: AppUsageReadable {
                    override val uid: Int
                        get() = stat.uid
                    override val packageName: String
                        get() = stat.packageName
                    override val appName: String
                        get() = stat.appName
                    override val idIpRange: Int
                        get() = 0
                    override val launches: Int
                        get() = getLaunches(stat)
                    override val timeUsageInMillis: Long
                        get() = getTimeUsage(stat)
                    override val wifiBytesIn: Long
                        get() = stat.wifiConsumptionDownload.bytes
                    override val wifiBytesOut: Long
                        get() = stat.wifiConsumptionUpload.bytes
                    override val mobileBytesIn: Long
                        get() = getMobileBytesIn(stat)
                    override val mobileBytesOut: Long
                        get() = getMobileBytesOut(stat)
                    override val roamingBytesIn: Long
                        get() = getRoamingBytesIn(stat)
                    override val roamingBytesOut: Long
                        get() = getRoamingBytesOut(stat)
                    override fun hasUsageStats(): Boolean {
                        return stat.hasUsageStatsPermission()
                    }
                }

            /**
             * Writes every entry under the same date through a repository tied to the current line
             * plan relation; an empty list writes nothing.
             */
            private fun saveAppData(context: Context, appUsageList: List<AppUsageReadable>, date: WeplanDate) {
                val accountRepository = AccountRepositoryFactory().createRepository(context)
                val appUsageRepositoryFactory = AppUsageRepositoryFactory(accountRepository.currentExtraData.getRelationLinePlan())
                val appUsageRepository = appUsageRepositoryFactory.createRepository()

                appUsageList.forEach {
                    appUsageRepository.addConsumption(date, it)
                }
            }

            override val clazz: Class<AppDataUsageStat> get() {
                return AppDataUsageStat::class.java
            }

            /**
             * Unlike the global data listener, there is no zero-consumption filter here, so every
             * app snapshot is saved or broadcast.
             */
            override fun onSnapshotReceived(stat: AppDataUsageStat) {

                val appUsage = toAppUsageReadable(stat)

                try {
                    val date = stat.date

                    if (OSVersionUtils.isGreaterOrEqualThanOreo()) {
                        saveAppData(context, listOf(appUsage), date)
                    } else {
                        // Send broadcast for other processes
                        context.notifySdkMessage(SdkMessage.APP_DATA, ParcelableAppUsageList(listOf(appUsage), date))
                    }
                } catch (e: Exception) {
                    // Failures are logged and reported to Crashlytics instead of being thrown back
                    // to the SDK.
                    Timber.e(e, "Error trying to send AppConsumption to Weplan process")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        /**
         * Forwards call snapshots unchanged to Call.saveCallFromSdk. There is no try/catch here,
         * so any exception from that call reaches the SDK callback.
         */
        private class CallSnapshotListener(private val context: Context) : SnapshotListener<CallStat> {

            override val clazz: Class<CallStat> get() {
                return CallStat::class.java
            }

            override fun onSnapshotReceived(stat: CallStat) {
                Call.saveCallFromSdk(context, stat)
            }
        }

        /**
         * Touches the DatabaseHelper singleton, builds an account repository and registers all
         * listeners before the SDK is enabled.
         */
        fun initSdk(context: Context) {
            // The returned instance is not used; only the side effects of the call matter.
            DatabaseHelper.getInstance()
            val accountRepository = AccountRepositoryFactory().createRepository(context)
            Logger.Log.info("Init SDK from Application")
            // The application context is passed so the listeners do not keep the caller's context,
            // which may be shorter-lived.
            initSdkListeners(context.applicationContext, accountRepository)

            // Enabling comes last, so every listener is already registered on the controller when
            // enable is called.
            WeplanSdk
                .withContext(context.applicationContext)
                .withClientId("iRunItlTPNheVMNLr+TYB5YLe9WyRLNwLhXYlDrsHmatLbYteUG7722ASce0m6Qx+fPKowLEN3oMVToAGtaubebrgsOCWX33H2mFHhyKZwkNBwns7cg=")
                .withClientSecret("F2LdvqLUTev/rreyiLaufnWsG7znj3Lfq9THqXLYuXchd0l6QvkLwFUPGOFBJv4Z5HqmMyYFHWUmYXVYzwBaZncfJMXwnlTY37cSIQv8stuAjVF3n2M=")
                .enable()
        }

        /**
         * Builds a broadcast restricted by setPackage to this app's own package, carrying the
         * message type and the parcelable under the SdkMessage keys. Receivers of the same app in
         * other processes can then handle it. Exceptions are logged and reported here rather than
         * thrown, so callers never see a failure from this method.
         */
        fun Context.notifySdkMessage(sdkMessage: SdkMessage, parcelable: Parcelable) {
            try {
                val intent = Intent()
                intent.action = SdkMessage.ACTION
                intent.setPackage(packageName)
                intent.putExtra(SdkMessage.TYPE, sdkMessage.type)
                intent.putExtra(SdkMessage.DATA, parcelable)
                sendBroadcast(intent)
            } catch (e: Exception) {
                Timber.e(e, "Error trying to send parcelable of ${sdkMessage.type} to Weplan process")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

}
