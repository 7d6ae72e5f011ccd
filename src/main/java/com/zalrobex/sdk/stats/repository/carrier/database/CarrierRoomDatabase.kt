/*
 * Declares the Room schema for carrier cell data. It has one entity table, a converter for cell
 * type values, and names that the DAO queries share.
 */
package com.zalrobex.sdk.stats.repository.carrier.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.zalrobex.sdk.stats.repository.carrier.database.dao.CarrierCellDao
import com.zalrobex.sdk.stats.repository.carrier.database.entity.CarrierCellInfoEntity
import com.zalrobex.sdk.stats.repository.database.converter.CellTypeValueConverter

/**
 * Provides access to the carrier_info database.
 *
 */
@Database(entities = [CarrierCellInfoEntity::class], version = 1, exportSchema = false)
@TypeConverters(CellTypeValueConverter::class)
abstract class CarrierRoomDatabase : RoomDatabase() {

    abstract fun getCellDao(): CarrierCellDao

    /**
     * CarrierCellDao uses this name inside its query strings, so changing it changes which table
     * those queries read.
     */
    object Tables {
        const val CELL = "cell"
    }

    companion object {
        const val FIELD_ID = "_id"
    }

}
