package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.CellContext
import com.zalrobex.weplansdk.ProfileProvider
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Per-network profiles. Each is null when its key is absent, and the getters pass that null on.
 * Private setters stop callers from reassigning them.
 */
internal class ProfileThroughputResponse : ProfileProvider {

    @Expose
    @SerializedName("profile2G")
    var rawProfile2G: ProfileThroughput? = null
        private set
    override fun getProfile2G(): CellContext? = rawProfile2G

    @Expose
    @SerializedName("profile3G")
    var rawProfile3G: ProfileThroughput? = null
        private set
    override fun getProfile3G(): CellContext? = rawProfile3G

    @Expose
    @SerializedName("profile4G")
    var rawProfile4G: ProfileThroughput? = null
        private set
    override fun getProfile4G(): CellContext? = rawProfile4G

    @Expose
    @SerializedName("profile5G")
    var rawProfile5G: ProfileThroughput? = null
        private set
    override fun getProfile5G(): CellContext? = rawProfile5G

    @Expose
    @SerializedName("profileWifi")
    var rawProfileWifi: ProfileThroughput? = null
        private set
    override fun getProfileWifi(): CellContext? = rawProfileWifi

    /**
     * Byte and snapshot limits default to MAX_VALUE. A profile that omits one of them therefore
     * has a threshold or minimum that no real count reaches.
     */
    internal class ProfileThroughput : CellContext {

        @Expose
        @SerializedName("emptySnapshotsSessionEndCount")
        var emptySnapshotsSessionEndCount: Int = 0
            private set

        override fun getMaxInvalidEventsPerSession(): Int {
            return emptySnapshotsSessionEndCount
        }

        @Expose
        @SerializedName("thresholdDownload")
        val thresholdDownload: Long = Long.MAX_VALUE

        override fun getThresholdDownloadBytes(): Long {
            return thresholdDownload
        }

        @Expose
        @SerializedName("thresholdUpload")
        val thresholdUpload: Long = Long.MAX_VALUE

        override fun getThresholdUploadBytes(): Long {
            return thresholdUpload
        }

        @Expose
        @SerializedName("maxSnapshots")
        val maxSnapshots: Int = Int.MAX_VALUE

        override fun getMaxSnapshotsPerSession(): Int {
            return maxSnapshots
        }

        @Expose
        @SerializedName("minSessionBytesDownload")
        val minSessionBytesDownload: Long = Long.MAX_VALUE

        /**
         * The "Tota" spelling comes from CellContext and must stay so these still override it.
         */
        override fun getMinTotaDownloadBytes(): Long {
            return minSessionBytesDownload
        }

        @Expose
        @SerializedName("minSessionBytesUpload")
        val minSessionBytesUpload: Long = Long.MAX_VALUE

        override fun getMinTotaUploadBytes(): Long {
            return minSessionBytesUpload
        }
    }
}
