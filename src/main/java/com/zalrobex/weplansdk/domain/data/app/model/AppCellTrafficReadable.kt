/*
 * Describes one app's traffic sample tied to a cell: app identity, connection and network type,
 * bytes in each direction, duration, timestamp, cell identity and type, and grouping keys for line
 * plan, IP range and granularity.
 */
package com.zalrobex.weplansdk.domain.data.app.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity

interface AppCellTrafficReadable {
    /**
     * Name and package are nullable, unlike appUid, so readers must handle a missing name or
     * package.
     */
    val appName: String?
    val appPackage: String?
    val appUid: Int
    val connectionType: Connection
    val networkType: Network
    val bytesIn: Long
    val bytesOut: Long
    val duration: Long

    val dateTime: WeplanDate

    val cellIdentity: CellIdentity?
    val cellType: CellDataReadable.Type

    val relationLinePlanId: Int
    val cellId: Int
    val idIpRange: Int

    val granularity: Int
}
