/*
 * Wraps a list of KpiData and reports the first element's version name, version code and SIM
 * status, falling back to fixed values when the list is empty.
 */
package com.zalrobex.weplansdk

class SyncableDataList<DATA : KpiData>(syncableDataList: List<DATA>) : KpiData {
    val dataList = syncableDataList

    override fun getSdkVersionName(): String = dataList.firstOrNull()?.sdkVersionName ?: "2.7.11-weplan-pro"

    override fun getSdkVersionCode(): Int = dataList.firstOrNull()?.sdkVersionCode ?: 252

    override fun getSimConnectionStatus(): SimConnectionStatus = dataList.firstOrNull()?.simConnectionStatus ?: SimConnectionStatus.EmptySimConnectionStatus

}
