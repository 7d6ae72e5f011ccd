/*
 * Declares read-only Room queries on the carrier cell table.
 */
package com.zalrobex.sdk.stats.repository.carrier.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.repository.carrier.database.CarrierRoomDatabase
import com.zalrobex.sdk.stats.repository.carrier.database.entity.CarrierCellInfoEntity

@Dao
interface CarrierCellDao {

    /**
     * Room expands the list into one bound parameter per element. Ids with no matching row are
     * simply missing from the result.
     */
    @Query("SELECT * FROM ${CarrierRoomDatabase.Tables.CELL} WHERE cell_nonencrypted IN (:cellIdNonEncriptedList)")
    fun getByCellIdNonEncripted(cellIdNonEncriptedList: List<String>): List<CarrierCellInfoEntity>

    @Query("SELECT * FROM ${CarrierRoomDatabase.Tables.CELL} LIMIT 1")
    fun getFirst(): CarrierCellInfoEntity?

}
