package com.zalrobex.weplansdk

class DataListWrapper<DATA : AppUsageDetailCandidate>(val dataList: List<DATA>) :
    AppUsageDetailCandidate {

    /**
     * Taken from the first element. An empty list falls back to the interface default.
     */
    override val sdkVersionCode: Int
        get() = dataList.firstOrNull()?.sdkVersionCode
            ?: super.sdkVersionCode

    override val simConnectionStatus: SimConnectionStatus
        get() = dataList.firstOrNull()?.simConnectionStatus
            ?: super.simConnectionStatus
}
