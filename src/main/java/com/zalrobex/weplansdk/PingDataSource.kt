package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.PingEntity
import java.sql.SQLException

/**
 * Ping rows in the SDK database, one per ping snapshot.
 */
internal class PingDataSource(
    context: Context
) : OrmDao<PingEntity>(context, PingEntity::class.java), PingKpiRepository<DatedSample> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<DatedSample> =
        getRowsBetween("timestamp", start, end, limit, "Ping")

    override fun startPing(networkStatus: NetworkSnapshot, simInfo: SdkSubscription) {
        save(PingEntity().invoke(simInfo.relationLinePlanId, networkStatus))
    }

    /**
     * The newest ping row: the ban runs from the last ping. getLast gives the oldest row still stored.
     */
    override fun getPing(): DatedSample? = try {
        getDao().queryBuilder().orderBy("_id", false).queryForFirst()
    } catch (e: SQLException) {
        null
    }

    override fun saveAll(data: List<DatedSample>) {
        // Synced rows are deleted by id.
        deleteByIds(data.filterIsInstance<PingEntity>().map { it.id })
    }
}
