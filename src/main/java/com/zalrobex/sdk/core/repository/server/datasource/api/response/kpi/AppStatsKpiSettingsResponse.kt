/*
 * Holds the server's app-stats data-retention settings as parsed by Gson and serves them through
 * DataRetentionPolicy. Each field starts from the matching value of
 * DataRetentionPolicy.DefaultDataRetentionPolicy.INSTANCE. A JSON key the server leaves out keeps
 * that default, and a present key replaces it.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.DataRetentionPolicy
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class AppStatsKpiSettingsResponse : DataRetentionPolicy {

    @Expose
    @SerializedName("fineGrain")
    private val fineGrain: Boolean = DataRetentionPolicy.DefaultDataRetentionPolicy.INSTANCE.shouldGetFineGrainData()

    @Expose
    @SerializedName("dataMaxDays")
    private val dataMaxDays: Int = DataRetentionPolicy.DefaultDataRetentionPolicy.INSTANCE.getDataMaxDays()

    @Expose
    @SerializedName("usageMaxDays")
    private val usageMaxDays: Int = DataRetentionPolicy.DefaultDataRetentionPolicy.INSTANCE.getUsageMaxDays()

    @Expose
    @SerializedName("usageMaxWeeks")
    private val usageMaxWeeks: Int = DataRetentionPolicy.DefaultDataRetentionPolicy.INSTANCE.getUsageMaxWeeks()

    @Expose
    @SerializedName("usageMaxMonths")
    private val usageMaxMonths: Int = DataRetentionPolicy.DefaultDataRetentionPolicy.INSTANCE.getUsageMaxMonths()

    /**
     * The getters only return the stored fields. The JSON key "fineGrain" is the one name that
     * differs from its getter, and it feeds shouldGetFineGrainData.
     */
    override fun getDataMaxDays(): Int = dataMaxDays
    override fun getUsageMaxDays(): Int = usageMaxDays
    override fun getUsageMaxMonths(): Int = usageMaxMonths
    override fun getUsageMaxWeeks(): Int = usageMaxWeeks
    override fun shouldGetFineGrainData(): Boolean = fineGrain
}
