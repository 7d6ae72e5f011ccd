package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.BatteryStatusEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

/**
 * Battery status rows in the SDK database, one per line plan, date bucket and granularity.
 */
internal class BatteryDataSource(
    context: Context
) : OrmDao<BatteryStatusEntity>(context, BatteryStatusEntity::class.java), BatteryStatusRepository<BatteryStatusEntity> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<BatteryStatusEntity> =
        getRowsBetween("timestamp", start, end, limit, "BatteryStatus")

    override fun getBatteryStatusAt(timeInMillis: Long, which: Int, simInfo: SdkSubscription): BatteryStatusEntity? {
        return try {
            getDao()
                .queryBuilder()
                .where()
                .eq("timestamp", timeInMillis)
                .and()
                .eq("granularity", which)
                .and()
                .eq("id_rlp", simInfo.relationLinePlanId)
                .queryForFirst()
        } catch (e: SQLException) {
            Logger.error(e, "Error getting BatteryStatus")
            null
        }
    }

    override fun getBatteryStatus(date: WeplanDate, which: Int, simInfo: SdkSubscription): BatteryStatusEntity {
        return getBatteryStatusAt(date.millis, which, simInfo)
            ?: BatteryStatusEntity().setDateInfo(date, simInfo.relationLinePlanId, which)
    }

    override fun saveAll(data: List<BatteryStatusEntity>) {
        // Synced rows are deleted by id.
        deleteByIds(data.map { it.idDb })
    }
}
