package com.zalrobex.weplansdk

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * JSON keys are fixed by SerializedName, so renaming a property leaves the payload unchanged.
 * Expose marks the fields included when Gson honours that annotation.
 */
class DeviceInfoBody(

        // Accepted by the constructor but neither stored nor serialized.
        imei: String? = null,

        @Expose
        @SerializedName("brand")
        private val brand: String,

        @Expose
        @SerializedName("display")
        private val display: String,

        @Expose
        @SerializedName("manufacturer")
        private val manufacturer: String,

        @Expose
        @SerializedName("model")
        private val model: String,

        @Expose
        @SerializedName("tac")
        private val tac: String,

        @Expose
        @SerializedName("appPackage")
        private val appPackage: String,

        @Expose
        @SerializedName("appVersion")
        private val appVersion: String,

        @Expose
        @SerializedName("firmwareName")
        private val firmwareName: String,

        @Expose
        @SerializedName("firmwareVersion")
        private val firmwareVersion: String,

        @Expose
        @SerializedName("kernelVersion")
        private val kernelVersion: String,

        @Expose
        @SerializedName("osVersion")
        private val osVersion: String

)
