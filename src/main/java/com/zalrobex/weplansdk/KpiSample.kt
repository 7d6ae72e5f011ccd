package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A snapshot that a KPI is built from. Every sample reports the version of the SDK that took it.
 */
interface KpiSample : KpiData {

    fun getDate(): WeplanDate

    fun getSdkVersion(): Int = 252

    override fun getSdkVersionName(): String = "2.7.11-weplan-pro"

    /** The status of the SIM the sample was taken on; unknown unless the sample records it. */
    override fun getSimConnectionStatus(): SimConnectionStatus = SimConnectionStatus.EmptySimConnectionStatus

    /**
     * Index and label of a sample, the same for every KpiSample type.
     */
    object KpiSampleHelper {
        @JvmStatic
        fun getIndex(sample: KpiSample): Int = sample.hashCode()

        @JvmStatic
        fun getLabel(sample: KpiSample): String = sample.javaClass.simpleName
    }
}
