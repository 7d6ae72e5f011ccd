package com.zalrobex.weplansdk.repository.data.app

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.SendPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.app.model.AppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.app.repository.AppCellTrafficRepository
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.repository.data.app.datasource.AppCellTrafficDataSource
import com.zalrobex.weplansdk.utils.limit

/**
 * Stores per-app traffic per cell in one row per connection type, day and granularity.
 * delayInHours defaults to 0, so sending waits only for the send granularity.
 */
internal class AppCellTrafficDataRepository<APP: AppCellTrafficReadable>(private val dataSource: AppCellTrafficDataSource<APP>, private val aggregationPolicy: DataAggregationPolicy, private val delayInHours: () -> Int = { 0 }): AppCellTrafficRepository<APP> {

    override fun save(cell: NetworkCellData, appUsage: AppUsageReadable, granularity: Int) {
        // Cut to start of day, so every sample of the same aggregated day finds and updates the
        // same row.
        val date = aggregationPolicy.getDateTime(cell.dateTime).toLocalDate().withTimeAtStartOfDay()

        // Connection types are checked separately, so one usage can write up to three rows: wifi,
        // mobile and roaming.
        if (appUsage.hasWifiConsumption()) {
            upsert(dataSource.getAppCellTrafficData(appUsage.uid, date.millis, granularity, cell, Connection.WIFI), cell, date, appUsage, appUsage.wifiBytesIn, appUsage.wifiBytesOut, granularity, cell.durationInMillis)
        }

        if (appUsage.hasMobileConsumption()) {
            upsert(dataSource.getAppCellTrafficData(appUsage.uid, date.millis, granularity, cell, Connection.MOBILE), cell, date, appUsage, appUsage.mobileBytesIn, appUsage.mobileBytesOut, granularity, cell.durationInMillis)
        }

        if (appUsage.hasRoamingConsumption()) {
            upsert(dataSource.getAppCellTrafficData(appUsage.uid, date.millis, granularity, cell, Connection.ROAMING), cell, date, appUsage, appUsage.roamingBytesIn, appUsage.roamingBytesOut, granularity, cell.durationInMillis)
        }
    }

    // An existing row gets the new byte counts and duration through update; only when none exists
    // is a row created.
    private fun upsert(readable: APP?, data: NetworkCellData, date: WeplanDate, appUsage: AppUsageReadable, bytesIn: Long, bytesOut: Long, granularity: Int, durationInMillis: Long) {
        readable?.let {
            dataSource.update(it, bytesIn, bytesOut, durationInMillis)
        } ?: run {
            dataSource.create(data, date, appUsage, bytesIn, bytesOut, granularity)
        }
    }

    // Ready once the oldest row is older than send granularity plus delay. For example, 24 + 5
    // means the first row must be 29 hours old.
    override fun isDataAvailableToSend(): Boolean = getFirstDate().plusHours(getSendPolicy().sendGranularityInHours).plusHours(delayInHours()).isBeforeNow

    override fun getFirstDate(): WeplanDate {
        // With no rows this is now, so with non-negative hours nothing counts as ready to send.
        return dataSource.getFirst()?.getDateTime() ?: WeplanDateUtils.now()
    }

    override fun getUnsentData(): List<List<APP>> {
        // Leaves out the last granularity period, whose rows may still be filling.
        return getData(0, WeplanDateUtils.now().minusMinutes(aggregationPolicy.granularityInMinutes).millis)
    }

    override fun getData(startMillis: Long, endMillis: Long): List<List<APP>> {
        // Reads at most 10000 rows per call.
        val data = dataSource.getUnsentData(startMillis, endMillis, 10000L)

        val groups = HashMap<String, MutableList<APP>>()

        data.forEach {
            // Groups by cell, plan, connection type and date. HashMap gives the groups no fixed
            // order.
            val groupKey = buildGroupKey(it)

            val group = groups[groupKey] ?: mutableListOf()
            group.add(it)

            groups[groupKey] = group
        }

        return groups.entries.map { it.value }.limit(aggregationPolicy.getAggregatedDataLimit())
    }

    override fun deleteData(data: List<List<APP>>) {
        data.forEach {
            dataSource.deleteDataBatch(it)
        }
    }

    private fun buildGroupKey(readable: AppCellTrafficReadable): String {
        return "${readable.getCellId()}_${readable.getRelationLinePlanId()}_${readable.getConnectionType()}_${readable.getDateTime().millis}"
    }

    override fun getSendPolicy(): SendPolicy {
        // Throws ClassCastException if the policy does not also implement SendPolicy.
        return aggregationPolicy as SendPolicy
    }
}
