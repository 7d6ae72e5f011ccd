/*
 * Describes a read-only group of per-app cell traffic records, typed by APP, that share one cell,
 * connection type, timestamp, granularity, IP range id and line plan relation.
 */
package com.zalrobex.weplansdk.domain.data.app.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity

interface AggregatedAppCellTrafficReadable<APP: AppCellTrafficReadable> {
    /**
     * Each element carries its own cell and connection fields, and nothing here checks them
     * against the group's values.
     */
    val apps: List<APP>
    val cellId: Int
    val cellIdentity: CellIdentity?
    val cellType: CellDataReadable.Type
    val connectionType: Connection
    val dateTime: WeplanDate
    val granularity: Int
    val idIpRange: Int
    val relationLinePlanId: Int
}
