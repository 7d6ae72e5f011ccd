package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.LocationGroupEntity

/**
 * Location group rows in the SDK database, one per notified mobility session.
 */
internal class AndroidCellInfoSource(
    context: Context
) : OrmDao<LocationGroupEntity>(context, LocationGroupEntity::class.java), LocationGroupDataSource<ExtendedMobilitySession> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<ExtendedMobilitySession> =
        getRowsBetween("timestamp_start", start, end, limit, "LocationGroup")

    override fun notifySession(mobilitySession: MobilitySession, sdkSubscription: SdkSubscription) {
        save(LocationGroupEntity().invoke(sdkSubscription.relationLinePlanId, mobilitySession))
    }

    override fun saveAll(data: List<ExtendedMobilitySession>) {
        // Synced rows are deleted by id.
        deleteByIds(data.filterIsInstance<LocationGroupEntity>().map { it.getId() })
    }

    override fun removeByIds(list: List<Int>) {
        deleteByIds(list)
    }
}
