package com.zalrobex.weplansdk

interface LocationGroupConfig {
    val maxAccuracy: Int
    val groupDistanceLimit: Int
    val wifiLimit: Int
    val minWifiRssi: Int
    val maxTimeToGroupByWifiScan: Long
    val minTimeTriggerWifiScan: Long


    /**
     * Fixed defaults shared through a single instance.
     */
    object DefaultLocationGroupConfig : LocationGroupConfig {

        override val maxAccuracy: Int
            get() = 100

        override val groupDistanceLimit: Int
            get() = 20

        override val wifiLimit: Int
            get() = 5

        // RSSI values are negative, so -60 is stronger than -65.
        override val minWifiRssi: Int
            get() = -65

        override val maxTimeToGroupByWifiScan: Long
            get() = 30000

        // This is six times maxTimeToGroupByWifiScan: 180000 against 30000.
        override val minTimeTriggerWifiScan: Long
            get() = 180000
    }
}
