package com.zalrobex.weplansdk

interface DeviceInfo: DeviceSnapshot {

    companion object {

        private val serializer: JsonPresenter<DeviceInfo> by lazy {
            GsonFactory.newSerializer(DeviceInfo::class.java)
        }

        /**
         * Returns null for a null input; otherwise the result comes from the shared serializer,
         * which is built on first use.
         */
        fun parse(json: String?): DeviceInfo? {
            return json?.let { serializer.fromJson(it) }
        }
    }

    val connection: BatteryInfo

    val source: ActiveStateProvider

    fun toJsonString(): String {
        return serializer.toJson(this)
    }

    /**
     * DefaultSnapshot overrides this to true; other implementations return false unless they
     * override it.
     */
    val isValid: Boolean
        get() = false

    /**
     * Every DeviceSnapshot member is delegated to UnknownDeviceSnapshot, and connection and source
     * get placeholder values.
     */
    object DefaultSnapshot: DeviceInfo, DeviceSnapshot by DeviceSnapshot.UnknownDeviceSnapshot {

        override val connection: BatteryInfo
            get() = BatteryInfo.UnknownBatteryInfo

        override val source: ActiveStateProvider
            get() = ActiveStateProvider.NoOpActiveState

        override val isValid: Boolean
            get() = true
    }
}
