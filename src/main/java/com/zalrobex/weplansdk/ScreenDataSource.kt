package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.ScreenUsageEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

/**
 * Screen usage rows in the SDK database, one per line plan, date bucket and granularity.
 */
internal class ScreenDataSource(
    context: Context
) : OrmDao<ScreenUsageEntity>(context, ScreenUsageEntity::class.java), ScreenPresenter<ScreenUsageEntity> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<ScreenUsageEntity> =
        getRowsBetween("timestamp_start", start, end, limit, "ScreenUsage")

    override fun findScreen(snapshot: DataUsageRecord, simInfo: SdkSubscription, date: WeplanDate, granularity: Int): ScreenUsageEntity? {
        return try {
            getDao()
                .queryBuilder()
                .where()
                .eq("timestamp_start", date.millis)
                .and()
                .eq("granularity", granularity)
                .and()
                .eq("id_rlp", simInfo.relationLinePlanId)
                .queryForFirst()
        } catch (e: SQLException) {
            Logger.error(e, "Error getting ScreenUsage")
            null
        }
    }

    override fun saveSnapshot(date: WeplanDate, simInfo: SdkSubscription, snapshot: DataUsageRecord, which: Int) {
        createKpi(snapshot, simInfo, date, which)?.let { saveKpi(it) }
    }

    override fun saveKpi(kpi: ScreenUsageEntity) {
        save(kpi)
    }

    override fun createKpi(snapshot: DataUsageRecord, simInfo: SdkSubscription, weplanDate: WeplanDate, which: Int): ScreenUsageEntity =
        ScreenUsageEntity().invoke(simInfo.relationLinePlanId, weplanDate, snapshot, which)

    override fun saveAll(data: List<ScreenUsageEntity>) {
        // Synced rows are deleted by id.
        deleteByIds(data.map { it.getId() })
    }
}
