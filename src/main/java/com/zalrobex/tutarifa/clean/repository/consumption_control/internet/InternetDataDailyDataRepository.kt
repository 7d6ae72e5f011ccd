/*
 * Adapts a daily internet-consumption data source to the repository interface. Queries turn their
 * NetworkStat or ConnectionStat varargs into type values and pass them through. Writes are
 * read-modify-write: the row for one day, connection type and network type is fetched, changed,
 * and written back with update. WifiControlledInternetDataDaily sets the network type to unknown
 * for unknown connections, so those readings share one row. InternetDataSent wraps batch-saved
 * records so they report as sent and ignore mutation calls.
 */
package com.zalrobex.tutarifa.clean.repository.consumption_control.internet

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.InternetUpdatable
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.datasources.InternetDataDailyDatasource
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model.SqliteInternetDataDailyGroup
import com.zalrobex.utils.date.WeplanDate

class InternetDataDailyDataRepository<INTERNET_DATA : BilledInternetDataReadable, UPDATE : InternetUpdatable>(
        private val internetDataDailyDatasource: InternetDataDailyDatasource<INTERNET_DATA, UPDATE>
) : InternetDataDailyRepository<INTERNET_DATA> {

    override fun isEmpty(): Boolean = internetDataDailyDatasource.isEmpty()

    override fun getInternetDataByNetworkType(startMillis: Long, endMillis: Long, vararg flags: NetworkStat): List<INTERNET_DATA> =
            internetDataDailyDatasource.getConsumptionByNetwork(flags.map { it.type }, startMillis, endMillis)

    override fun getInternetDataByConnectionType(startMillis: Long, endMillis: Long, vararg flags: ConnectionStat): List<INTERNET_DATA> =
            internetDataDailyDatasource.getConsumptionByConnection(flags.map { it.type }, startMillis, endMillis)

    override fun getGroupedByNetworkType(startMillis: Long, endMillis: Long, vararg flags: ConnectionStat): List<SqliteInternetDataDailyGroup> =
            internetDataDailyDatasource.getGroupedByNetworkType(flags.map { it.type }, startMillis, endMillis)

    override fun getGroupedByNetworkTypeAndDay(startMillis: Long, endMillis: Long, vararg flags: ConnectionStat): List<SqliteInternetDataDailyGroup> =
            internetDataDailyDatasource.getGroupedByNetworkTypeAndDay(flags.map { it.type }, startMillis, endMillis)

    /**
     * Unlike the list queries, this passes the ConnectionStat itself rather than its type value.
     */
    override fun getDataWeightedAverageInMB(connectionType: ConnectionStat, timeInMillis: Long, minimumDays: Int): Long =
            internetDataDailyDatasource.getDataWeightedAverageInMB(connectionType, timeInMillis, minimumDays)

    /**
     * Rows whose idRelationLinePlan is zero or negative are dropped, so consumption without a plan
     * never comes back as unsent.
     */
    override fun getUnsentData(startMillis: Long, endMillis: Long) =
            internetDataDailyDatasource.getUnsent(startMillis, endMillis).filter { it.idRelationLinePlan > 0 }

    override fun markAsSent(internetDataList: List<INTERNET_DATA>) {
        // Only ids are handed over, so rows are marked by id and no other field of the objects is
        // read.
        internetDataDailyDatasource.markDataAsSent(internetDataList.map { it.id })
    }

    override fun deleteByConnectionType(startMillis: Long, endMillis: Long, vararg flags: ConnectionStat) {
        internetDataDailyDatasource.deleteByConnectionType(flags.map { it.type }, startMillis, endMillis)
    }

    override fun saveData(data: List<INTERNET_DATA>) {
        // Wrapping each record makes it report hasBeenSent as true and turns its update calls into
        // no-ops while the batch is saved.
        internetDataDailyDatasource.saveDataBatch(data.map { InternetDataSent(it) })
    }

    override fun addConsumption(internetData: INTERNET_DATA) {
        // Buckets by the reading's own date, with the sent flag defaulting to false for non-WiFi
        // data.
        this.addInternetDataDailyConsumption(internetData, this.getStartDatetime(internetData))
    }

    override fun addHistoricConsumption(internetData: INTERNET_DATA, hasBeenSent: Boolean) {
        // Same day bucketing as addConsumption, but the caller's hasBeenSent flag is kept for
        // non-WiFi readings.
        this.addInternetDataDailyConsumption(internetData, internetData.date, hasBeenSent)
    }

    override fun updateConsumption(internetData: INTERNET_DATA) {
        // This is the day key: for example, a date at 14:30 maps to the millis of 00:00 on that
        // local day, the same key that addInternetDataDailyConsumption uses.
        val dailyConsumptionStartDate = internetData.date.toLocalDate().withTimeAtStartOfDay().millis
        // The network type is routed through WifiControlledInternetDataDaily, so an unknown
        // connection looks up the same unknown-network row that the add methods wrote.
        internetDataDailyDatasource.getConsumption(dailyConsumptionStartDate, internetData.connectionType, WifiControlledInternetDataDaily(internetData).networkType)
                .let {
                    // Only the price changes before the write-back, and byte totals are left as
                    // stored.
                    it.updatePrice(internetData.price)
                    internetDataDailyDatasource.update(it as INTERNET_DATA)
                }
    }

    private fun getStartDatetime(internetData: INTERNET_DATA): WeplanDate =
            WeplanDate(internetData.date)


    /**
     * Merges one reading into its day row. The row for the start of day, connection type and
     * normalized network type is fetched, the reading is added, and the plan id and sent status
     * are set before update.
     */
    private fun addInternetDataDailyConsumption(rawData: BilledInternetDataReadable, datetime: WeplanDate, sent: Boolean = false) {
        val data = WifiControlledInternetDataDaily(rawData)

        val dailyConsumptionStartDate = datetime.toLocalDate().withTimeAtStartOfDay().millis

        internetDataDailyDatasource
                .getConsumption(dailyConsumptionStartDate, data.connectionType, data.networkType)
                .let {
                    it.addConsumption(data)
                    // The latest reading's plan id replaces whatever the row held before.
                    it.setIdRelationLinePlan(data.idRelationLinePlan)
                    // WiFi rows are flagged sent whatever the argument says; for example,
                    // addHistoricConsumption(wifiData, false) still stores true.
                    it.updateSentStatus(if (rawData.connectionType == ConnectionStat.WIFI) true else sent)
                    internetDataDailyDatasource.update(it as INTERNET_DATA)
                }
    }

    /**
     * Every readable field comes from the wrapped record, while the InternetUpdatable methods do
     * nothing and hasBeenSent returns true.
     */
    private class InternetDataSent<INTERNET_DATA : BilledInternetDataReadable>(private val data: INTERNET_DATA) : BilledInternetDataReadable by data, InternetUpdatable {
        override fun addConsumption(internetData: BilledInternetDataReadable?) {

        }

        override fun updatePrice(price: Double) {

        }

        override val idRelationLinePlan: Int
            get() = data.idRelationLinePlan
        override fun setIdRelationLinePlan(value: Int) {

            }

        override fun updateSentStatus(sent: Boolean) {
        }

        override fun hasBeenSent(): Boolean {
            return true
        }

    }

    /**
     * Wraps raw consumption data, reporting an unknown network type
     * whenever the connection type is unknown.
     */
    private class WifiControlledInternetDataDaily(
            private val rawData: BilledInternetDataReadable
    ) : BilledInternetDataReadable {

        override val id: Int get() = rawData.id

        override val connectionType: ConnectionStat get() = rawData.connectionType

        /**
         * Readings with an unknown connection all land in a single day row, whatever network type
         * they reported.
         */
        override val networkType: NetworkStat get() = if (connectionType == ConnectionStat.UNKNOWN)
            NetworkStat.NETWORK_TYPE_UNKNOWN
        else
            rawData.networkType

        override val price get() = rawData.price

        override val date get() = rawData.date

        override val idRelationLinePlan get() = rawData.idRelationLinePlan

        override val bytesReceived get() = rawData.bytesReceived

        override val bytesSent get() = rawData.bytesSent

        override val durationInMillis get() = rawData.durationInMillis

    }
}
