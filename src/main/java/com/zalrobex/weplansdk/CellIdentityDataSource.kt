/*
 * Stores cell identity snapshots as ORM entities and reads them back as a ModelBuffer: add
 * converts one snapshot and saves it, getDate reports the newest stored timestamp and getModels
 * returns every row newest first. Both reads log any SQLException and return a neutral value
 * instead of throwing.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.CellIdentityEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

internal class CellIdentityDataSource(context: Context) :
    OrmDao<CellIdentityEntity>(context, CellIdentityEntity::class.java),
    ModelBuffer<CellIdentityEntity> {

    override fun add(cellIdentity: SdkCellIdentity) {
        save(toEntity(cellIdentity))
    }

    fun toEntity(cellIdentity: SdkCellIdentity): CellIdentityEntity {
        return CellIdentityEntity().setCellIdentity(cellIdentity)
    }

    override fun getDate(): WeplanDate {
        return try {
            // Sorting by timestamp descending and taking one row gives the newest entity's date;
            // an empty table, like a failed query, yields WeplanDate(0L).
            getDao()
                .queryBuilder()
                .orderBy("timestamp", false)
                .limit(1)
                .query()
                .firstOrNull()?.getDate() ?: WeplanDate(0L)
        } catch (ex: SQLException) {
            Logger.error(ex, "Error getting CellIdentity list")
            WeplanDate(0L)
        }
    }

    override fun getModels(): List<CellIdentityEntity> {
        return try {
            getDao().queryBuilder().orderBy("timestamp", false).query()
        } catch (ex: SQLException) {
            Logger.error(ex, "Error getting CellIdentity list")
            listOf()
        }
    }
}
