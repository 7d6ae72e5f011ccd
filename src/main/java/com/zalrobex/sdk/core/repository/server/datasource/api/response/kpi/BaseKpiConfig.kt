/*
 * Supplies the shared JSON shape for KPI settings responses: a custom block typed by each
 * subclass, plus optional generation and sync policies. Gson fills the nested response objects.
 * The KpiSetting getters turn them on each call into AggregationGranularity and CollectionSettings
 * objects. They return null whenever the block, or one of its required values, is absent.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.AggregationGranularity
import com.zalrobex.weplansdk.CollectionSettings
import com.zalrobex.weplansdk.KpiSetting
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal abstract class BaseKpiConfig<CUSTOM> : KpiSetting {

    @Expose
    @SerializedName("custom")
    private var custom: CUSTOM? = null

    /**
     * getCustom and customKpiConfig both return the same field.
     */
    fun getCustom(): CUSTOM? = custom
    val customKpiConfig: CUSTOM? get() = custom

    @Expose
    @SerializedName("genPolicy")
    @set:JvmName("setGenPolicy")
    var genPolicyResponse: KpiGenPolicyResponse? = null

    override fun getGenPolicy(): AggregationGranularity? = genPolicyResponse?.toKpiGenPolicy()

    @Expose
    @SerializedName("syncPolicy")
    @set:JvmName("setSyncPolicy")
    var syncPolicyResponse: KpiSyncPolicyResponse? = null

    override fun getSyncPolicy(): CollectionSettings? = syncPolicyResponse?.toKpiSync()

    internal class KpiGenPolicyResponse {

        @Expose
        @SerializedName("enabled")
        var enabled: Boolean? = null

        @Expose
        @SerializedName("granularity")
        var granularity: Int? = null

        fun toKpiGenPolicy(): AggregationGranularity? {
            // Copying into locals lets Kotlin smart-cast the mutable properties to non-null. It
            // also freezes the values, so the returned object does not change if enabled or
            // granularity are later reassigned. Both values are required: enabled true with
            // granularity null yields null.
            val localEnabled = enabled
            val localGranularity = granularity
            if (localEnabled == null || localGranularity == null) {
                return null
            }

            return object : AggregationGranularity {
                override fun isEnabled(): Boolean {
                    return localEnabled
                }

                override fun getGranularityInMinutes(): Int {
                    return localGranularity
                }

            }
        }
    }

    internal class KpiSyncPolicyResponse {

        @Expose
        @SerializedName("collectionLimit")
        var collectionLimit: Int? = null

        @Expose
        @SerializedName("itemLimit")
        var itemLimit: Int? = null

        @Expose
        @SerializedName("timeNetwork")
        var timeNetwork: Long? = null

        @Expose
        @SerializedName("timeWifi")
        var timeWifi: Long? = null

        fun toKpiSync(): CollectionSettings? {
            // Only the two times are required and frozen. For example, a missing timeWifi returns
            // null even when both limits are set.
            val localTimeNetwork = timeNetwork
            val localTimeWifi = timeWifi
            if (localTimeNetwork == null || localTimeWifi == null) {
                return null
            }
            return object : CollectionSettings {
                override fun getCollectionLimit(): Int {
                    // Unlike the times, the limits are read live from this response on each call.
                    // When the server sent none, they fall back to the NoCollectionSettings value.
                    return this@KpiSyncPolicyResponse.collectionLimit ?: CollectionSettings.NoCollectionSettings.instance.getCollectionLimit()
                }

                override fun getItemLimit(): Int {
                    return this@KpiSyncPolicyResponse.itemLimit ?: CollectionSettings.NoCollectionSettings.instance.getItemLimit()
                }

                override fun getTimeNetwork(): Long {
                    return localTimeNetwork
                }

                override fun getTimeWifi(): Long {
                    return localTimeWifi
                }
            }
        }
    }
}
