/*
 * Adapts the carrier cell DAO to the data source contract and returns Room entities for the
 * requested ids.
 */
package com.zalrobex.sdk.stats.repository.carrier.database.datasource

import android.content.Context

import com.zalrobex.sdk.stats.repository.carrier.CarrierCellInfoDataSource
import com.zalrobex.sdk.stats.repository.carrier.database.CarrierRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.carrier.database.dao.CarrierCellDao
import com.zalrobex.sdk.stats.repository.carrier.database.entity.CarrierCellInfoEntity

class CarrierCellDataSourceRoom(context: Context) : CarrierCellInfoDataSource<CarrierCellInfoEntity> {

    /**
     * Lazy, so the shared database is fetched from the factory only on the first lookup and not
     * when this object is constructed.
     */
    private val dao: CarrierCellDao by lazy { CarrierRoomDatabaseFactory.get(context).getCellDao() }

    override fun get(cellIdNonEncriptedList: List<String>): List<CarrierCellInfoEntity> {
        return dao.getByCellIdNonEncripted(cellIdNonEncriptedList)
    }

}
