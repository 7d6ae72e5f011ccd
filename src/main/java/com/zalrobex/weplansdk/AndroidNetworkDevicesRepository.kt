package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.NetworkDevicesEntity

/**
 * Network devices rows in the SDK database, one per saved network snapshot.
 */
internal class AndroidNetworkDevicesRepository(
    context: Context
) : OrmDao<NetworkDevicesEntity>(context, NetworkDevicesEntity::class.java), TrafficKpiRepository<SampleCounter> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<SampleCounter> =
        getRowsBetween("timestamp", start, end, limit, "NetworkDevices")

    override fun saveData(snapshot: NetworkDevicesInfo, simInfo: SdkSubscription) {
        save(NetworkDevicesEntity().invoke(simInfo.relationLinePlanId, snapshot))
    }

    override fun saveAll(data: List<SampleCounter>) {
        // Synced rows are deleted by id.
        deleteByIds(data.filterIsInstance<NetworkDevicesEntity>().map { it.id })
    }
}
