/*
 * Describes a battery reading: implementers supply the raw level, temperature, plug type, health
 * and status, and the interface derives percentage, charging and availability from them. JSON
 * conversion in both directions goes through one serializer in the companion object, built lazily
 * on first use.
 */
package com.zalrobex.weplansdk

interface BatteryInfo {
    /**
     * Raw level is read in tenths of a percent, so 850 becomes 85.0; the unknown reading's -1
     * gives -0.1.
     */
    val percentage: Double
        get() = rawLevel / 10.0

    val temperature: Float

    val isCharging: Boolean
        get() {
            val currentStatus = status
            // A FULL battery also counts as charging.
            return currentStatus == BatteryStatus.CHARGING || currentStatus == BatteryStatus.FULL
        }

    val rawLevel: Int
    val plugType: PowerSource
    val health: BatteryHealth
    val status: BatteryStatus

    val isAvailable: Boolean
        get() = status != BatteryStatus.UNKNOWN

    fun toJsonString(): String = serializer.toJson(this)

    /**
     * Every reading here is a fixed placeholder, and its UNKNOWN status makes isAvailable false.
     */
    object UnknownBatteryInfo : BatteryInfo {

        override val temperature: Float
            get() = 0f

        override val rawLevel: Int
            get() = -1

        override val plugType: PowerSource
            get() = PowerSource.UNKNOWN

        override val health: BatteryHealth
            get() = BatteryHealth.BATTERY_HEALTH_UNKNOWN

        override val status: BatteryStatus
            get() = BatteryStatus.UNKNOWN
    }

    companion object {
        private val serializer: JsonConverter<BatteryInfo> by lazy { RegistryGsonFactory.newSerializer(BatteryInfo::class.java) }

        /**
         * A null string yields null instead of an unknown reading.
         */
        fun parse(stringValue: String?): BatteryInfo? = stringValue?.let { serializer.fromJson(it) }
    }
}
