package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.AppThroughput

/**
 * App throughput rows in the SDK database, one per handled usage event.
 */
internal class CellCallbackSourceAdapter(
    context: Context
) : OrmDao<AppThroughput>(context, AppThroughput::class.java), CellCallbackSource<AppUsageEventWithPlan> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<AppUsageEventWithPlan> =
        getRowsBetween("timestamp", start, end, limit, "AppThroughput")

    override fun handleEvent(appUsageEvent: AppUsageEvent, sdkSubscription: SdkSubscription) {
        save(AppThroughput().populate(sdkSubscription.relationLinePlanId, appUsageEvent))
    }

    override fun saveAll(data: List<AppUsageEventWithPlan>) {
        // Synced rows are deleted by id.
        deleteByIds(data.filterIsInstance<AppThroughput>().map { it.getId() })
    }
}
