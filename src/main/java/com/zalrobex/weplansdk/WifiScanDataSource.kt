package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.ScanWifiSnapshotEntity

/**
 * Wifi scan rows in the SDK database, one per stored scan.
 */
internal class WifiScanDataSource(
    context: Context
) : OrmDao<ScanWifiSnapshotEntity>(context, ScanWifiSnapshotEntity::class.java), ScanRepository<IndexedCounter> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<IndexedCounter> =
        getRowsBetween("timestamp", start, end, limit, "Wifi Scan")

    override fun addScanResult(snapshotData: WifiScanSnapshot, simInfo2: SdkSubscription) {
        save(ScanWifiSnapshotEntity().invoke(simInfo2.relationLinePlanId, snapshotData))
    }

    override fun removeByIds(list: List<Int>) {
        deleteByIds(list)
    }

    override fun saveAll(data: List<IndexedCounter>) {
        // Synced rows are deleted by id.
        removeByIds(data.map { it.getIndex() })
    }
}
