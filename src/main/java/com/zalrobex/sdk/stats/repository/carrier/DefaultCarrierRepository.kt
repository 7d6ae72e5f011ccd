/*
 * Looks up carrier cell records by delegating to a data source, and logs the requested ids before
 * the query and the result count after it.
 */
package com.zalrobex.sdk.stats.repository.carrier

import com.zalrobex.sdk.stats.domain.carrier.CarrierRepository
import com.zalrobex.sdk.stats.domain.carrier.cell.CarrierCellInfo
import com.zalrobex.utils.logger.Logger

class DefaultCarrierRepository(
        private val dataSource: CarrierCellInfoDataSource<CarrierCellInfo>
) : CarrierRepository {

    override fun getCellList(cellIdNonEncriptedList: List<String>): List<CarrierCellInfo> {
        // Builds a single log message: the count, a newline, then each id followed by ", ". For
        // example, ids a and b give "size: 2" and then "a, b, ".
        var log = "Requested cellIdNonEncriptedList size: ${cellIdNonEncriptedList.size}\n"
        for (encriptedId in cellIdNonEncriptedList) {
            log += "$encriptedId, "
        }
        Logger.info(log)

        val carrierCellInfoList = dataSource.get(cellIdNonEncriptedList)
        Logger.info("CarrierCellInfo size: ${carrierCellInfoList.size}")

        return carrierCellInfoList
    }
}
