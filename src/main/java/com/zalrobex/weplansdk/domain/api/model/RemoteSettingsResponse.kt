/*
 * Gson model for a settings payload: one sdkSettings object nesting location, wifi, throughput and
 * opt-in sections. Each class has a no-argument constructor, so Gson runs the property
 * initializers first and then overwrites only the fields present in the JSON, writing even val
 * fields reflectively. Absent keys keep the defaults shown here. The location, wifi and throughput
 * sections default to null and stay null when missing, while optIn and the numeric settings fall
 * back to defaults. @Expose only has an effect when the Gson instance is built to exclude
 * unannotated fields.
 */
package com.zalrobex.weplansdk.domain.api.model

import com.zalrobex.weplansdk.domain.controller.data_generator.LocationDataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationSettings
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationSettings.LocationPriority
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Collections
import java.util.concurrent.TimeUnit

class RemoteSettingsResponse {

    /**
     * Defaults to an empty SdkSettings, so it is non-null when the key is missing.
     */
    @Expose
    @SerializedName("sdkSettings")
    val sdkSettings: SdkSettings = SdkSettings()

    class SdkSettings {

        // A missing location section leaves getLocation returning null, and the same holds for
        // wifi and throughput, so callers must check before use.
        @Expose
        @SerializedName("location")
        private var location: LocationResponse? = null

        @Expose
        @SerializedName("wifi")
        private var wifi: WifiResponse? = null

        @Expose
        @SerializedName("throughput")
        private var throughput: Throughput? = null

        fun getLocation(): LocationResponse? = location
        fun getWifi(): WifiResponse? = wifi
        fun getThroughput(): Throughput? = throughput

        // 23 h 55 min
        @Expose
        @SerializedName("minSendTime")
        private val minSendTime: Long = 86100000L

        // Returns minSendTime unchanged. The default 86100000 ms is 23 × 3,600,000 + 55 × 60,000,
        // five minutes short of a day.
        fun getDelayInMillis(): Long {
            return minSendTime
        }

        // The app list defaults to an empty list, so getApps returns a list even when the key is
        // absent.
        class Throughput {
            @Expose
            @SerializedName("throughputNotBannedApps")
            private val throughputNotBannedApps: List<String> = Collections.emptyList()

            fun getApps(): List<String> = throughputNotBannedApps
        }

        // The defaults are 86,400,000 ms (24 h) for the provider cache and 43,200,000 ms (12 h)
        // for the unknown cache. Only the first has a getter; the second is a public property.
        class WifiResponse {
            // 24 h
            @Expose
            @SerializedName("wifiProviderCache")
            private val wifiProviderCache: Long = 86400000L

            fun getWifiProviderCacheInMillis(): Long = wifiProviderCache

            // 12 h
            @Expose
            @SerializedName("wifiProviderUnknownCache")
            val wifiProviderUnknownCache: Long = 43200000L
        }

        // Defaults to a fresh OptInResponse, so when the section is absent opt-in reads false and
        // the sample time is 55 minutes, which is 3,300,000 ms.
        @Expose
        @SerializedName("optIn")
        val optIn: OptInResponse = OptInResponse()

        class OptInResponse {
            @Expose
            @SerializedName("optIn")
            private var optIn: Boolean = false

            fun getOptIn(): Boolean = optIn

            @Expose
            @SerializedName("sampleTime")
            private val sampleTime: Long = TimeUnit.MINUTES.toMillis(55)

            fun getSampleTimeInMillis(): Long = sampleTime
        }

        // coverage and noCoverage each default to a LocationResponseSettings built from
        // LocationDataGenerator defaults, so both getters return an object even when their keys
        // are missing.
        class LocationResponse {
            @Expose
            @SerializedName("coverage")
            private val coverage: LocationResponseSettings = LocationResponseSettings()

            @Expose
            @SerializedName("noCoverage")
            private val noCoverage: LocationResponseSettings = LocationResponseSettings()

            fun getCoverage(): LocationResponseSettings {
                return coverage
            }

            fun getNoCoverage(): LocationResponseSettings {
                return noCoverage
            }

            /**
             * Implements LocationSettings over the parsed values. Each getter returns its field as
             * read, except getPriority, which converts it.
             */
            class LocationResponseSettings : LocationSettings {

                @Expose
                @SerializedName("priority")
                private val priority: Int = LocationPriority.NoPower.value

                /**
                 * Priority is kept as the raw JSON int and mapped to a LocationPriority on each
                 * call. The default is the int value of NoPower.
                 */
                override fun getPriority(): LocationPriority {
                    return LocationPriority.get(priority)
                }

                @Expose
                @SerializedName("interval")
                private val interval: Long = LocationDataGenerator.LOCATION_INTERVAL_DEFAULT

                override fun getIntervalInMillis(): Long {
                    return interval
                }

                @Expose
                @SerializedName("minInterval")
                private val minInterval: Long = LocationDataGenerator.LOCATION_MIN_INTERVAL_DEFAULT

                override fun getMinIntervalInMillis(): Long {
                    return minInterval
                }

                @Expose
                @SerializedName("maxWaitTime")
                private val maxWaitTime: Long = LocationDataGenerator.LOCATION_MIN_INTERVAL_DEFAULT

                override fun getMaxWaitTime(): Long {
                    return maxWaitTime
                }

                @Expose
                @SerializedName("expirationDuration")
                private val expirationDuration: Long = LocationDataGenerator.LOCATION_EXPIRATION_DURATION_DEFAULT

                override fun getExpirationDurationInMillis(): Long {
                    return expirationDuration
                }

                @Expose
                @SerializedName("sdkInterval")
                private val sdkInterval: Long = LocationDataGenerator.LOCATION_SDK_DEFAULT

                override fun getSdkIntervalInMillis(): Long {
                    return sdkInterval
                }

                @Expose
                @SerializedName("maxEvents")
                private val maxEvents: Int = LocationDataGenerator.LOCATION_MAX_EVENTS_DEFAULT

                override fun getMaxEvents(): Int {
                    return maxEvents
                }

            }
        }
    }
}
