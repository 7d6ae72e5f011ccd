package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

interface GlobalThroughputSnapshot: KpiSample {
    val dataUsage: WifiData?
    val sessionStats: SessionStats?
    val primaryCell: SessionSettings
    val secondaryCell: JsonEvent?
    val connection: ConnectivityType
    val cellInfo: DetectedActivity
    val type: Direction
    val timestampMillis: Long
    val durationMillis: Long
    val network: TelephonyNetworkType
    val serviceState: ServiceStateSummary
    val foregroundPackageName: String
    val cellEnvironment: ConnectivityInfo
    val location: DeviceInfo

    enum class Direction(val code: Int) {
        Unknown(-1),
        Download(1),
        Upload(2);

        companion object parser {
            /**
             * Only 1 and 2 map to a direction. -1 and every other code fall back to Unknown, so
             * parsing never throws.
             */
            fun fromCode(code: Int): Direction {
                return when (code) {
                    Download.code -> Download
                    Upload.code -> Upload
                    else -> Unknown
                }
            }
        }
    }
}
