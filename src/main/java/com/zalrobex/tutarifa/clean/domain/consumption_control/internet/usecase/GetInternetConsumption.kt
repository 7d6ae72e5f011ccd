/*
 * Totals internet consumption over an interval. It reads billed records from a daily repository,
 * either built from a RelationLinePlan through InternetDataDailyRepositoryFactory or passed in
 * directly. It then sums sent bytes, received bytes and price into an InternetConsumption. It also
 * forwards a weighted mobile-data average query to the same repository.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository
import com.zalrobex.tutarifa.clean.repository.consumption_control.InternetDataDailyRepositoryFactory
import org.joda.time.Interval

open class GetInternetConsumption {

    /**
     * A star projection is enough here, because the only calls made return non-generic types.
     */
    private val dataDailyRepository: InternetDataDailyRepository<*>

    constructor(relationLinePlan: RelationLinePlan){
        dataDailyRepository = InternetDataDailyRepositoryFactory.createRepository(relationLinePlan)
    }

    constructor(dataDailyRepository: InternetDataDailyRepository<*>){
        this.dataDailyRepository = dataDailyRepository
    }

    /**
     * Example: records (sent 100, received 200, price 0.5) and (sent 50, received 0, price 1.0)
     * give 150, 200 and 1.5. An empty list gives all zeros.
     */
    private fun getDataConsumed(dataList: List<BilledInternetDataReadable>): InternetConsumption{

        val consumption = InternetConsumption()

        for (sqliteInternetData in dataList) {
            consumption.bytesSent += sqliteInternetData.bytesSent
            consumption.bytesReceived += sqliteInternetData.bytesReceived
            consumption.price += sqliteInternetData.price
        }

        return consumption
    }

    open fun getGeneralConsumption(period: Interval, vararg connection: ConnectionStat): InternetConsumption{
        // The interval's start and end milliseconds are passed through unchanged, and whether the
        // end is inclusive depends on the repository.
        val dataList = dataDailyRepository.getInternetDataByConnectionType(period.startMillis, period.endMillis, *connection)
        return getDataConsumed(dataList)
    }

    fun getMobileDataWeightedAverageInMB(): Long {
        // Passes the fixed literals as fromDate and as a period of 7 * 4 = 28.
        return dataDailyRepository.getDataWeightedAverageInMB(ConnectionStat.MOBILE, 15768000000L, 7 * 4)
    }

    class InternetConsumption @JvmOverloads constructor(
            var bytesSent: Long = DEFAULT_CONSUMPTION.toLong(),
            var bytesReceived: Long = DEFAULT_CONSUMPTION.toLong(),
            var price: Double = DEFAULT_PRICE
    ) {

        fun getBytes() = bytesSent + bytesReceived

        companion object {
            private val DEFAULT_CONSUMPTION = 0
            private val DEFAULT_PRICE = 0.0
        }
    }

    /**
     * Lets a caller receive an InternetConsumption once it has been loaded.
     */
    class Callbacks {
        interface ConsumptionCallback {
            fun consumptionLoaded(internetConsumption: InternetConsumption)
        }
    }
}
