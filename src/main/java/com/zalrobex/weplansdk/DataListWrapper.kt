/*
 * Groups several KPI records into one, taking shared metadata from the first record.
 */
package com.zalrobex.weplansdk

class DataListWrapper<DATA : KpiData>(val dataList: List<DATA>) :
    KpiData {

    /**
     * An empty list falls back to the interface's default value.
     */
    override fun getSdkVersionCode(): Int =
        dataList.firstOrNull()?.sdkVersionCode
            ?: super.getSdkVersionCode()

    override fun getSimConnectionStatus(): SimConnectionStatus =
        dataList.firstOrNull()?.simConnectionStatus
            ?: super.getSimConnectionStatus()
}
