/*
 * Builds one TotalUsageReadable that sums a line plan's internet usage over a time interval. The
 * public method runs the aggregation on a background thread through doAsync and hands the result
 * to a callback on the UI thread. The aggregation reads the repositories one after another: daily
 * byte counts and prices per connection type, then free-app mobile bytes to subtract, then app
 * time usage, then VoIP bytes and savings. Each value is kept in a local running total and passed
 * to a TotalUsage.Builder at the end.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TotalUsageReadable
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.AppUsageRepository
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.FreeAppsRepository
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.VoipRepository
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository
import com.zalrobex.tutarifa.clean.repository.consumption_control.InternetDataDailyRepositoryFactory
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.AppUsageRepositoryFactory
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps.FreeAppsDataRepository
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.total_usage.TotalUsage
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip.VoipDataRepository
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import org.joda.time.Interval

/**
 * Takes the four repositories directly; the secondary constructor builds all four from one
 * RelationLinePlan, giving its id to the VoIP and free-app repositories.
 */
class GetTotalInternetDataConsumption(
    private val internetDataDailyRepository: InternetDataDailyRepository<*>,
    private val appUsageRepository: AppUsageRepository<*, *>,
    private val voipRepository: VoipRepository<*>,
    private val freeAppsRepository: FreeAppsRepository) {

    // region Constructors

    constructor(relationLinePlan: RelationLinePlan) : this(
        InternetDataDailyRepositoryFactory.createRepository(relationLinePlan),
        AppUsageRepositoryFactory(relationLinePlan).createRepository(),
        VoipDataRepository(relationLinePlan.id),
        FreeAppsDataRepository(relationLinePlan.id)
    )

    // endregion

    // region Public Methods

    fun getTotalInternetConsumption(period: Interval, callback: Callbacks.InternetDataConsumptionCallback) = doAsync {
        // All repository reads happen here, off the UI thread, and the callback fires only after
        // the whole aggregation has returned.
        val internetConsumptionData = getTotalInternetConsumption(period)

        uiThread {
            // The listener is called on the UI thread, so it receives the finished
            // TotalUsageReadable where views can be touched.
            callback.internetDataConsumptionLoaded(internetConsumptionData)
        }
    }

    // endregion

    // region Private Methods

    private fun getTotalInternetConsumption(period: Interval): TotalUsageReadable {
        val totalUsageBuilder = TotalUsage.Builder(period)

        // Every total starts at zero, so a period with no rows in any repository yields an
        // all-zero result.
        var wifiConsumptionOut = 0.0
        var wifiConsumptionIn = 0.0
        var mobileConsumptionOut = 0.0
        var mobileConsumptionIn = 0.0
        var roamingConsumptionOut = 0.0
        var roamingConsumptionIn = 0.0
        var cost = 0.0
        var timeUsage = 0L

        // consumption by connection type:

        internetDataDailyRepository.getInternetDataByConnectionType(period.startMillis, period.endMillis, ConnectionStat.MOBILE, ConnectionStat.ROAMING, ConnectionStat.WIFI)
            .forEach {
                // Each row adds its sent bytes to the Out total and its received bytes to the In
                // total of its type; a MOBILE row with 100 sent and 300 received adds 100 and 300.
                // Other types fall into the empty else branch.
                when (it.connectionType) {
                    ConnectionStat.MOBILE -> {
                        mobileConsumptionOut += it.bytesSent.toDouble()
                        mobileConsumptionIn += it.bytesReceived.toDouble()
                    }
                    ConnectionStat.ROAMING -> {
                        roamingConsumptionOut += it.bytesSent.toDouble()
                        roamingConsumptionIn += it.bytesReceived.toDouble()
                    }
                    ConnectionStat.WIFI -> {
                        wifiConsumptionOut += it.bytesSent.toDouble()
                        wifiConsumptionIn += it.bytesReceived.toDouble()
                    }
                    else -> {
                    }
                }

                // The price is added for every returned row, whatever its connection type,
                // including rows that hit the else branch.
                cost += it.price
            }

        // Free apps consumption:
        freeAppsRepository.getFreeConsumptionByDate(period.startMillis, period.endMillis).let { consumption ->
            mobileConsumptionOut -= consumption.mobileBytesOut.toDouble()
            // Only mobile totals are reduced. For example, 500 mobile bytes in minus 200 free
            // bytes in leaves 300. The subtraction is not bounded, so the total drops below zero
            // when free bytes exceed counted bytes.
            mobileConsumptionIn -= consumption.mobileBytesIn.toDouble()
        }

        // time usage:

        appUsageRepository.getAppsUsageListGroupedByPackageOrderByMobileAndWifi(period.startMillis, period.endMillis)
            .forEach {
                // Only the time is summed here, so the grouping and order of the list do not
                // change the total.
                timeUsage += it.timeUsageInMillis
            }

        // voip:

        var voipMobile = 0.0
        var voipWifi = 0.0
        var voipSaving = 0.0

        // VoIP bytes are summed separately and are not subtracted from the mobile or WiFi totals
        // above.
        voipRepository.getVoipList(period.startMillis, period.endMillis).forEach { voipConsumption ->
            voipSaving += voipConsumption.savingPrice
            voipWifi += voipConsumption.wifiBytes
            voipMobile += voipConsumption.mobileBytes
        }

        return totalUsageBuilder.setMobileConsumption(mobileConsumptionOut, mobileConsumptionIn)
            .setWifiConsumption(wifiConsumptionOut, wifiConsumptionIn)
            .setRoamingConsumption(roamingConsumptionOut, roamingConsumptionIn)
            .setCost(cost)
            .setTimeUsage(timeUsage)
            .setVoipConsumption(voipMobile, voipWifi, voipSaving)
            .build()
    }

    // endregion

    class Callbacks {
        /**
         * Implemented by the caller of the public method to receive the result.
         */
        interface InternetDataConsumptionCallback {
            fun internetDataConsumptionLoaded(totalUsageReadable: TotalUsageReadable)
        }
    }

}
