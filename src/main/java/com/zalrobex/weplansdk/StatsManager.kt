/*
 * Serves as the single entry point for SDK statistics: it holds one SdkStats instance built with
 * twelve converters, feeds it data and log entries, and passes throughput figures and overlay
 * requests to the overlay controller. init must run first, since it stores the account repository
 * that account reads and hands SdkStats a lambda that supplies account data. SDK account details
 * are adapted to the stats library's AccountData by toAccountData, both in init and in
 * logSdkEvent.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.SdkSettings
import com.zalrobex.sdk.core.gateway.SdkAction
import com.zalrobex.sdk.stats.SdkStats
import com.zalrobex.sdk.stats.domain.log.SdkLog
import com.zalrobex.sdk.stats.domain.user.AccountData
import com.zalrobex.sdk.stats.overlay.ThroughputOverlayListener
import com.zalrobex.sdk.stats.view.overlay.AppThroughputOverlay
import com.zalrobex.sdk.stats.view.overlay.ThroughputOverlayController
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.async.doAsync

object StatsManager : StatsRegistry {

    /**
     * Built once, when StatsManager is first used; addData and logSdkEvent both go through this
     * instance.
     */
    private val stats = SdkStats.Builder()
        .register(CellTrafficStatConverter())
        .register(AppDataUsageStatConverter())
        .register(AppThroughputConverter())
        .register(GlobalThroughputConverter())
        .register(ScanWifiConverter())
        .register(LocationCellStatConverter())
        .register(PingStatConverter())
        .register(CallStatConverter())
        .register(NetworkCellStatConverter())
        .register(IndoorStatConverter())
        .register(NetworkDevicesStatConverter())
        .register(SimServiceStateConverter())
        .build()

    /**
     * Created on first registration and then reused; the app request forwards the uid along with
     * the action, the global one sends only the action.
     */
    private val overlayListener: ThroughputOverlayListener by lazy {
        object : ThroughputOverlayListener {
            override fun onAppThroughputOverlayRequested(uid: Int) {
                SdkSettings.requestSdkAction(SdkAction.ShowOverlayAppThroughput, uid)
            }

            override fun onGlobalThroughputOverlayRequested() {
                SdkSettings.requestSdkAction(SdkAction.ShowOverlayGlobalThroughput)
            }
        }
    }

    /**
     * Stays null until init runs, so account returns null before then.
     */
    private var sdk: SdkAccountRepository? = null
    override val account: SdkAccount?
        get() = sdk?.sdkAccount

    /**
     * The returned object reads readable on every property access rather than copying the three
     * ids, so it reflects later changes in readable.
     */
    private fun toAccountData(readable: AccountExtraDataReadable): AccountData {
        return object : AccountData {
            override val weplanAccountId: Int
                get() = readable.weplanAccountId
            override val relationWeplanDeviceId: Int
                get() = readable.relationWeplanDeviceId
            override val relationLinePlanId: Int
                get() = readable.relationLinePlanId
        }
    }

    fun init(context: Context) {
        val accountRepository = context.getSdkAccountRepository()
        sdk = accountRepository

        // Each time the lambda runs it calls invalidateCache before reading sdkAccount; keep that
        // order when changing it.
        SdkStats.init(context) {
            accountRepository.invalidateCache()
            toAccountData(accountRepository.sdkAccount.primarySubscription)
        }
    }

    fun showAppOverlay(context: Context, packageName: String) {
        AppThroughputOverlay.create(context, packageName)
    }

    /**
     * The sdk parameter hides the private sdk field, so inside this method sdk means the argument,
     * not the stored repository.
     */
    fun logSdkEvent(message: String, error: Throwable?, sdk: AccountExtraDataReadable?) {
        stats.log(object : SdkLog {
            override val sdkVersionName: String
                get() = "2.7.11-sample-pro"
            override val accountExtraData: AccountData
                get() {
                    // Worked out on each access; a null sdk gives AccountData.FakeExtraData.
                    return sdk?.let { toAccountData(it) } ?: AccountData.FakeExtraData
                }
            // message and exception are fixed when the log object is created, unlike the two
            // getters above.
            override val message: String = message
            override val exception: Throwable? = error
        })
    }

    fun updateGlobalThroughput(throughput: ThroughputData) {
        ThroughputOverlayController.updateGlobalThroughput(ThroughputSnapshot(throughput.bytesIn, throughput.bytesOut, throughput.timestamp))
    }

    fun registerOverlayListener() {
        // The listener is added inside doAsync, so overlayListener's lazy creation also happens
        // there.
        doAsync {
            SdkStats.overlay.addThroughputOverlayListener(overlayListener)
        }
    }

    /**
     * Reports only when exception is non-null; a null account passes a null subscription to
     * CrashReporter.
     */
    override fun notifyHostApp(message: String, exception: Throwable?, account: SdkAccount?) {
        exception?.let {
            CrashReporter.reportException(it, account?.primarySubscription)
        }
    }

    fun addData(data: Any) {
        stats.add(data)
    }

    fun showGlobalOverlay(context: Context) {
        ThroughputOverlayController.showGlobal(context)
    }

    internal fun updateAppThroughput(throughputMap: Map<Int, AppThroughputSensor.AppUsageDelta>) {
        // The uid keys are dropped; one snapshot is made per value, in the order the map yields
        // its values.
        ThroughputOverlayController.updateAppThroughput(throughputMap.values.map { AppThroughputSnapshot(it.getAppPackage(), it.getBytesIn(), it.getBytesOut(), it.getDurationMillis()) })
    }

    /**
     * Holds fixed values for the overlay controller, which reads them through the interface
     * getters.
     */
    private class ThroughputSnapshot(private val bytesIn: Long, private val bytesOut: Long, private val duration: Long) : ThroughputOverlayController.Throughput {
        override fun getBytesIn(): Long = bytesIn
        override fun getBytesOut(): Long = bytesOut
        override fun getDuration(): Long = duration
    }
    private class AppThroughputSnapshot(private val appPackage: String, private val bytesIn: Long, private val bytesOut: Long, private val duration: Long) : ThroughputOverlayController.AppThroughput {
        override fun getAppPackage(): String = appPackage
        override fun getBytesIn(): Long = bytesIn
        override fun getBytesOut(): Long = bytesOut
        override fun getDuration(): Long = duration
    }

}
