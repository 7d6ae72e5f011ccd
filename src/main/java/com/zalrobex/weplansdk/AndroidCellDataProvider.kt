package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.AppUsageEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

/**
 * App usage rows in the SDK database, one per app, line plan, date bucket and granularity.
 */
internal class AndroidCellDataProvider(
    context: Context
) : OrmDao<AppUsageEntity>(context, AppUsageEntity::class.java),
    AppUsageStore<AppUsageStore.AppUsageNetworkListener> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<AppUsageStore.AppUsageNetworkListener> =
        getRowsBetween("timestamp", start, end, limit, "AppUsage")

    override fun findApp(appUid: Int, date: Long, dataSlot: Int, simInfo: SdkSubscription): AppUsageStore.AppUsageNetworkListener? {
        return try {
            getDao()
                .queryBuilder()
                .where()
                .eq("app_uid", appUid)
                .and()
                .eq("timestamp", date)
                .and()
                .eq("granularity", dataSlot)
                .and()
                .eq("id_rlp", simInfo.relationLinePlanId)
                .queryForFirst()
        } catch (e: SQLException) {
            Logger.error(e, "Error getting AppUsage")
            null
        }
    }

    override fun createApp(date: WeplanDate, dataSlot: Int, simInfo: SdkSubscription): AppUsageStore.AppUsageNetworkListener {
        return AppUsageEntity().invoke(simInfo.relationLinePlanId, date, dataSlot)
    }

    override fun saveApp(app: AppUsageStore.AppUsageNetworkListener) {
        save(app as AppUsageEntity)
    }

    override fun saveAll(data: List<AppUsageStore.AppUsageNetworkListener>) {
        // Synced rows are deleted by id.
        deleteByIds(data.map { (it as AppUsageEntity).getId() })
    }
}
