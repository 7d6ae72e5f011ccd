package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.PhoneCallEntity
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

/**
 * Phone call rows in the SDK database, one per call.
 */
internal class AndroidContextAdapter(
    context: Context
) : OrmDao<PhoneCallEntity>(context, PhoneCallEntity::class.java), PhoneCallKpiRepository<RelationLinePlanInfo> {

    override fun getCalls(snapshot: CellNetworkInfo, sdkSubscription: SdkSubscription) {
        save(PhoneCallEntity().invoke(sdkSubscription.relationLinePlanId, snapshot))
    }

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<RelationLinePlanInfo> {
        return try {
            getDao()
                .queryBuilder()
                .limit(limit)
                .orderBy("_id", true)
                .where()
                .between("timestamp_start", start, end)
                .query()
        } catch (e: SQLException) {
            Logger.error(e, "Error getting unsent PhoneCall list")
            emptyList()
        }
    }

    override fun saveAll(data: List<RelationLinePlanInfo>) {
        // Synced rows are deleted by id.
        deleteByIds(data.filterIsInstance<PhoneCallEntity>().map { it.id })
    }
}
