/*
 * Lookup contract that returns stored carrier cell records matching a list of id strings.
 */
package com.zalrobex.sdk.stats.repository.carrier

import com.zalrobex.sdk.stats.domain.carrier.cell.CarrierCellInfo

interface CarrierCellInfoDataSource<MODEL : CarrierCellInfo> {

    fun get(cellIdNonEncriptedList: List<String>): List<MODEL>

}
