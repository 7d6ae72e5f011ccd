package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.AppThroughput
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

/**
 * App throughput rows in the SDK database, one per handled usage event.
 */
internal class CellCallbackSourceAdapter(
    context: Context
) : OrmDao<AppThroughput>(context, AppThroughput::class.java), CellCallbackSource<AppUsageEventWithPlan> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<AppUsageEventWithPlan> {
        return try {
            getDao()
                .queryBuilder()
                .limit(limit)
                .orderBy("_id", true)
                .where()
                .between("timestamp", start, end)
                .query()
        } catch (e: SQLException) {
            Logger.error(e, "Error getting unsent AppThroughput list")
            emptyList()
        }
    }

    override fun handleEvent(appUsageEvent: AppUsageEvent, sdkSubscription: SdkSubscription) {
        save(AppThroughput().populate(sdkSubscription.relationLinePlanId, appUsageEvent))
    }

    override fun saveAll(data: List<AppUsageEventWithPlan>) {
        // Synced rows are deleted by id.
        deleteByIds(data.filterIsInstance<AppThroughput>().map { it.getId() })
    }
}
