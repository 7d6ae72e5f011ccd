package com.zalrobex.weplansdk.domain.data.app.repository

import com.zalrobex.weplansdk.domain.data.app.model.AppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

/**
 * App Cell Traffic Repository
 */
interface AppCellTrafficRepository<APP> : SendableDataRepository<List<APP>> where APP : AppCellTrafficReadable {

    /**
     * Save app network usage. Granularity is in minutes and defaults to one day.
     */
    fun save(cell: NetworkCellData, appUsage: AppUsageReadable, granularity: Int = 1440)

}
