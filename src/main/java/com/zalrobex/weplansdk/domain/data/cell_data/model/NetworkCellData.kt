/*
 * Links a traffic sample to the cell it was measured on: bytes in and out, duration, connection
 * and network type, and time.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network

interface NetworkCellData {
    val bytesIn: Long
    val bytesOut: Long
    val durationInMillis: Long
    val connectionType: Connection
    val networkType: Network
    val dateTime: WeplanDate
    val cellData: CellDataReadable
    /**
     * Nullable; when present, it carries an SSID and an Int IP range id.
     */
    val wifiInfo: WifiInfo?

    interface WifiInfo {
        val idIpRange: Int
        val ssid: String
    }
}
