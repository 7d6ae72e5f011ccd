/*
 * Pairs a cell traffic snapshot with one app's usage stats and answers the AppNetworkUsage and
 * KpiSample queries by forwarding each one to whichever of the two holds the value. Per-app
 * traffic, packet counts, process count, screen state, UID and names come from the app usage.
 * Date, network and SIM status come from the cell snapshot. The SDK version values come from
 * KpiSample's own implementation.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

class CellAppUsage(cellSnapshot: TrafficSnapshot, appUsage: AppUsageStats):
    CellAppUsageSnapshot(cellSnapshot, appUsage),
    AppNetworkUsage,
    KpiSample {

    /**
     * Times, roaming and foreground/background flags are read from the app usage.
     */
    override fun getBackgroundTime(): Long = getAppUsage().getBackgroundTime()
    override fun isRoaming(): Boolean = getAppUsage().isRoaming()
    override fun getWifiRxBytes(): Long = getAppUsage().getWifiRxBytes()
    override fun getWifiTxBytes(): Long = getAppUsage().getWifiTxBytes()
    override fun getForegroundTime(): Long = getAppUsage().getForegroundTime()
    override fun getMobileRxBytes(): Long = getAppUsage().getMobileRxBytes()
    override fun getAppName(): String = getAppUsage().getAppName()
    /**
     * getDate returns the cell snapshot's getDate, while getCellStartDate returns its start date.
     */
    override fun getDate(): WeplanDate = getCell().getDate()
    /**
     * The network reported for the app sample is the cell snapshot's getConnectivity value, so it
     * follows the cell's telephony network type rather than anything stored in the app usage.
     */
    override fun getNetwork(): TelephonyNetworkType = getCell().getConnectivity()
    override fun getPackageName(): String = getAppUsage().getPackageName()
    override fun getSdkVersionName(): String {
        // The super<KpiSample> qualifier picks KpiSample's implementation explicitly, so the
        // version matches every other KpiSample.
        return super<KpiSample>.getSdkVersionName()
    }
    override fun getUid(): Int = getAppUsage().getUid()
    override fun getMobileTxBytes(): Long = getAppUsage().getMobileTxBytes()
    override fun getWifiRxPackets(): Long = getAppUsage().getWifiRxPackets()
    override fun getSdkVersion(): Int {
        return super<KpiSample>.getSdkVersion()
    }
    override fun isScreenOn(): Boolean = getAppUsage().isScreenOn()
    override fun getProcessCount(): Int = getAppUsage().getProcessCount()
    override fun isForeground(): Boolean = getAppUsage().isForeground()
    /**
     * Read as a property of the cell snapshot, unlike the getter calls used for its other values.
     */
    override fun getSimConnectionStatus(): SimConnectionStatus = getCell().simConnectionStatus
    override fun isBackground(): Boolean = getAppUsage().isBackground()
    override fun getMobileRxPackets(): Long = getAppUsage().getMobileRxPackets()
    override fun getMobileTxPackets(): Long = getAppUsage().getMobileTxPackets()
    fun getCellStartDate(): WeplanDate = getCell().getStartDate()
}
