package com.zalrobex.weplansdk.repository.data.app

import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.SendPolicy
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.app.repository.AppUsageDetailRepository
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.repository.data.app.datasource.AppUsageDataSource
import com.zalrobex.weplansdk.utils.limit
import com.zalrobex.weplansdk.utils.unwind

internal class AppUsageDetailDataRepository<APP: AppUsageDataSource.AppUsageDetailUpdatable>(private val dataSource: AppUsageDataSource<APP>, private val aggregationPolicy: DataAggregationPolicy, private val networkInfoProvider: () -> NetworkInfoReadable?): AppUsageDetailRepository<APP> {

    override fun save(networkCellData: NetworkCellData, appUsage: AppUsageReadable) {
        // Not cut to start of day. Rows are keyed by the policy's date-time and
        // granularityInMinutes.
        val date = aggregationPolicy.getDateTime(networkCellData.dateTime).toLocalDate()

        // An existing row for this uid, start and duration is reused; otherwise a new one is
        // created.
        val appUsageDetail: AppUsageDataSource.AppUsageDetailUpdatable =
            dataSource.getAppUsage(
                uid = appUsage.uid,
                startTimeMillis = date.millis,
                duration = aggregationPolicy.granularityInMinutes
            ) ?: dataSource.createAppUsageData(startTime = date, duration = aggregationPolicy.granularityInMinutes)

        // The mnc is 0 when no network info or operator is available.
        appUsageDetail.updateData(networkCellData, appUsage, mnc())

        // The cast relies on the data source returning APP instances from both lookup and create.
        dataSource.update(appUsageDetail as APP)
    }

    // Read on every call, so the current network operator is used
    private val mnc: () -> Int = {
        networkInfoProvider()?.networkOperator?.mnc ?: 0
    }

    override fun getUnsentData(): List<List<APP>> {
        // Leaves out the current granularity period, which is still being filled.
        return getData(0, WeplanDateUtils.now().minusMinutes(aggregationPolicy.granularityInMinutes).millis)
    }

    override fun getData(startMillis: Long, endMillis: Long): List<List<APP>> {
        val data = dataSource.getUnsentData(startMillis, endMillis, 10000L)

        val groups = HashMap<String, MutableList<APP>>()
        data.forEach {
            // Groups by plan, date, ip range, mnc and permission flag; only the first two are
            // separated by "_".
            val groupKey = buildGroupKey(it)

            val group = groups[groupKey] ?: mutableListOf()
            group.add(it)

            groups[groupKey] = group
        }


        return groups.entries.map { it.value }.limit(aggregationPolicy.getAggregatedDataLimit())
    }

    override fun getFirstDate(): WeplanDate {
        return dataSource.getFirst()?.getDatetime() ?: WeplanDateUtils.now()
    }

    override fun deleteData(data: List<List<APP>>) {
        // All groups go to the data source in one delete call, not one call per group.
        dataSource.deleteDataBatch(data.unwind())
    }

    private fun buildGroupKey(readable: AppUsageDetailReadable): String {
        return "${readable.getRelationLinePlanId()}_${readable.getDatetime().millis}${readable.getIdIpRange()}${readable.getMnc()}${readable.hasUsageStatsPermission()}"
    }

    override fun getSendPolicy(): SendPolicy {
        // Throws ClassCastException if the policy does not implement SendPolicy.
        return aggregationPolicy as SendPolicy
    }
}
