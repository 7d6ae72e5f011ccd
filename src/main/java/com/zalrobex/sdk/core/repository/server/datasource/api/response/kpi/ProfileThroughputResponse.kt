/*
 * Parses per-network throughput profiles, one optional ProfileThroughput each for 2G, 3G, 4G, 5G
 * and Wifi, and exposes them through ProfileProvider as SessionSettings. A profile missing from
 * the JSON stays null, and its getter returns null. A present profile fills only the keys it sends
 * and keeps the defaults for the rest.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.SessionSettings
import com.zalrobex.weplansdk.ProfileProvider
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class ProfileThroughputResponse : ProfileProvider {

    @Expose
    @SerializedName("profile2G")
    var rawProfile2G: ProfileThroughput? = null
        /**
         * The private setter keeps the profile read-only to callers, while Gson still writes the
         * field by reflection.
         */
        private set
    override fun getProfile2G(): SessionSettings? = rawProfile2G

    @Expose
    @SerializedName("profile3G")
    var rawProfile3G: ProfileThroughput? = null
        private set
    override fun getProfile3G(): SessionSettings? = rawProfile3G

    @Expose
    @SerializedName("profile4G")
    var rawProfile4G: ProfileThroughput? = null
        private set
    override fun getProfile4G(): SessionSettings? = rawProfile4G

    @Expose
    @SerializedName("profile5G")
    var rawProfile5G: ProfileThroughput? = null
        private set
    override fun getProfile5G(): SessionSettings? = rawProfile5G

    @Expose
    @SerializedName("profileWifi")
    var rawProfileWifi: ProfileThroughput? = null
        private set
    override fun getProfileWifi(): SessionSettings? = rawProfileWifi

    internal class ProfileThroughput : SessionSettings {

        /**
         * The default of 0 is returned as maxInvalidEventsPerSession when the server omits the
         * key.
         */
        @Expose
        @SerializedName("emptySnapshotsSessionEndCount")
        var emptySnapshotsSessionEndCount: Int = 0
            private set

        override val maxInvalidEventsPerSession: Int get() {
            return emptySnapshotsSessionEndCount
        }

        /**
         * The byte thresholds, the snapshot limit and the minimum session sizes default to the
         * largest Long or Int. An omitted key therefore yields the type's maximum rather than a
         * small limit.
         */
        @Expose
        @SerializedName("thresholdDownload")
        val thresholdDownload: Long = Long.MAX_VALUE

        override val thresholdDownloadBytes: Long get() {
            return thresholdDownload
        }

        @Expose
        @SerializedName("thresholdUpload")
        val thresholdUpload: Long = Long.MAX_VALUE

        override val thresholdUploadBytes: Long get() {
            return thresholdUpload
        }

        @Expose
        @SerializedName("maxSnapshots")
        val maxSnapshots: Int = Int.MAX_VALUE

        override val maxSnapshotsPerSession: Int get() {
            return maxSnapshots
        }

        @Expose
        @SerializedName("minSessionBytesDownload")
        val minSessionBytesDownload: Long = Long.MAX_VALUE

        /**
         * The "Tota" spelling comes from SessionSettings and must stay so these still override it.
         */
        override val minTotaDownloadBytes: Long get() {
            return minSessionBytesDownload
        }

        @Expose
        @SerializedName("minSessionBytesUpload")
        val minSessionBytesUpload: Long = Long.MAX_VALUE

        /**
         * Serves the "minSessionBytesUpload" value under the interface's minTotaUploadBytes name.
         */
        override val minTotaUploadBytes: Long get() {
            return minSessionBytesUpload
        }
    }
}
