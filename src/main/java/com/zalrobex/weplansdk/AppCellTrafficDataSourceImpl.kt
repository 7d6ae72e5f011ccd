package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.AppCellTrafficEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

/**
 * Per-app cell traffic rows in the SDK database, one per app, cell, connection, line plan, date bucket and granularity.
 */
internal class AppCellTrafficDataSourceImpl(
    context: Context
) : OrmDao<AppCellTrafficEntity>(context, AppCellTrafficEntity::class.java), AppCellTrafficDataSource<AppCellTrafficEntity> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<AppCellTrafficEntity> =
        getRowsBetween("timestamp", start, end, limit, "AppCellTraffic")

    override fun buildSnapshot(i: Int, j: Long, i2: Int, trafficSnapshot: TrafficSnapshot, connectivityType: ConnectivityType, sdkSubscription: SdkSubscription): AppCellTrafficEntity? {
        return try {
            getDao()
                .queryBuilder()
                .where()
                .eq("app_uid", i)
                .and()
                .eq("timestamp", j)
                .and()
                .eq("granularity", i2)
                .and()
                .eq("cell_id", trafficSnapshot.signal.cellId)
                .and()
                .eq("connection_type", connectivityType.code)
                .and()
                .eq("id_rlp", sdkSubscription.relationLinePlanId)
                .queryForFirst()
        } catch (e: SQLException) {
            Logger.error(e, "Error getting AppCellTraffic")
            null
        }
    }

    override fun saveSnapshot(app: AppCellTrafficEntity, j: Long, j2: Long, j3: Long, wifiScanRange: WifiScanRange?) {
        app.addTraffic(j, j2, j3, wifiScanRange)
        save(app)
    }

    override fun saveTraffic(trafficSnapshot: TrafficSnapshot, weplanDate: WeplanDate, appUsageStats: AppUsageStats, j: Long, j2: Long, i: Int, sdkSubscription: SdkSubscription) {
        save(AppCellTrafficEntity().invoke(sdkSubscription.relationLinePlanId, trafficSnapshot, weplanDate, appUsageStats, j, j2, i))
    }

    override fun saveAll(data: List<AppCellTrafficEntity>) {
        // Synced rows are deleted by id.
        deleteByIds(data.map { it.id })
    }
}
