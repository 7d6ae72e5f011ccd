package com.zalrobex.weplansdk

class SyncableDataList<DATA : KpiData>(syncableDataList: List<DATA>) : KpiData {
    val dataList = syncableDataList

    /**
     * Metadata comes from the first element only. An empty list falls back to these fixed values.
     */
    override val sdkVersionName: String
        get() = dataList.firstOrNull()?.sdkVersionName ?: "2.7.11-weplan-pro"

    override val versionCode: Int
        get() = dataList.firstOrNull()?.versionCode ?: 252

    override val deviceInfo: SimConnectionStatus
        get() = dataList.firstOrNull()?.deviceInfo ?: SimConnectionStatus.EmptySimConnectionStatus

}
