/*
 * Shared Room DAO contract: insert, update and delete are generated by Room, while extending DAOs
 * supply the getByDateInterval query for their table.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Update

import com.zalrobex.utils.date.WeplanDate

internal interface BaseDao<MODEL> {

    @Insert
    fun insert(row: MODEL)

    @Update
    fun update(row: MODEL)

    @Delete
    fun delete(row: MODEL)

    fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL>

}
