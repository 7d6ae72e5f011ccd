/*
 * Stores indoor snapshots as IndoorEntity rows through the OrmDao base and reads them back by time
 * range. onIndoorSnapshot saves one row per snapshot, tagged with the subscription's relation line
 * plan id. saveAll deletes the given rows by _id.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.IndoorEntity
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

internal class IndoorEntityStore(
    context: Context
) : OrmDao<IndoorEntity>(
    context,
    IndoorEntity::class.java
), IndoorSnapshotSource<CounterSource> {

    override fun getKpisBetween(
        start: Long,
        end: Long,
        limit: Long
    ): List<CounterSource> {

        return try {
            getDao()
                .queryBuilder()
                .limit(limit)
                .orderBy("_id", true)
                .where()
                .between("timestamp", start, end)
                .query()
        } catch (e: SQLException) {
            Logger.error(e, "Error getting unsent IndoorData list")
            // A query failure returns an empty list, which callers cannot tell apart from a range
            // with no rows.
            emptyList()
        }
    }

    override fun onIndoorSnapshot(call: CellularSnapshot, sdkSubscription: SdkSubscription) {
        save(
            IndoorEntity()
                .populateFromIndoorSnapshot(
                    snapshotIdRelationLinePlan = sdkSubscription.relationLinePlanId,
                    indoorDataSnapshot = call
                )
        )
    }

    override fun saveAll(data: List<CounterSource>) {
        // Only IndoorEntity elements are deleted; other CounterSource types in the list are
        // ignored.
        deleteByIds(data.filterIsInstance<IndoorEntity>().map { it._id })
    }
}
