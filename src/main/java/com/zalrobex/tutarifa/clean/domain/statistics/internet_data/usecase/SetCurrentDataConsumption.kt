/*
 * Overwrites the recorded mobile data usage for the current line plan's billing period with one
 * total. Each public entry point converts megabytes to bytes. It then deletes the stored mobile,
 * roaming and unknown daily records in the period and adds back one mobile record. That record
 * holds the given amount plus the mobile bytes used by free apps in the same window. The async
 * variant then reports the billing period and the amount on the UI thread.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataUpdatable
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.AddInternetConsumption
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.FreeAppsRepository
import com.zalrobex.tutarifa.clean.repository.consumption_control.InternetDataDailyRepositoryFactory
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps.FreeAppsDataRepository
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate

import org.joda.time.DateTime
import org.joda.time.Interval

/**
 * The repository and free-apps defaults dereference the plan with !!, so building this with
 * defaults throws when RelationLinePlan.getCurrent() returns null.
 */
class SetCurrentDataConsumption @JvmOverloads constructor(
    private val relationLinePlan: RelationLinePlan? = RelationLinePlan.getCurrent(),
    private val internetDataDailyRepository: InternetDataDailyRepository<*> = InternetDataDailyRepositoryFactory.createRepository(relationLinePlan!!),
    private val addInternetConsumption: AddInternetConsumption = AddInternetConsumption.getInstance().setRelationLinePlan(relationLinePlan),
    private val freeAppsRepository: FreeAppsRepository = FreeAppsDataRepository(relationLinePlan!!.id)
){

    fun setCurrentMobileDataUsage(
        callBack: Callbacks.SetDataConsumptionCallBack,
        amountInMb : Double
    ) = doAsync {
        setMobileDataUsage(amountInMb)
        // Runs only after the blocking write has finished, so the callback sees the updated data;
        // the plan's billingPeriod is wrapped together with the plan.
        uiThread{callBack.dataConsumptionSet(BillingPeriod(relationLinePlan!!.billingPeriod, relationLinePlan), amountInMb)}
    }

    // 1 MB = 1048576 bytes
    fun setMobileDataUsage(dataConsumptionInMb : Double) = setMobileDataUsage(dataConsumptionInBytes = (dataConsumptionInMb * 1048576).toLong(), period = relationLinePlan!!.billingPeriod)

    private fun setMobileDataUsage(
        dataConsumptionInBytes : Long ,
        period : Interval?
    ){
        // Without a billing period, the window runs from epoch 0 up to now, so every stored record
        // up to now is replaced.
        var start: Long = 0
        var end = DateTime.now().millis
        if (period != null) {
            start = period.startMillis
            end = period.endMillis
        }
        // Deleting before adding keeps the period from counting traffic twice. The new record
        // stands in for all mobile, roaming and unknown traffic, and other connection types stay
        // as stored.
        internetDataDailyRepository.deleteByConnectionType(start, end, ConnectionStat.MOBILE, ConnectionStat.ROAMING, ConnectionStat.UNKNOWN)
        val freeConsumptionByDate = freeAppsRepository.getFreeConsumptionByDate(start, end)
        // Free-app mobile bytes, in plus out, are added on top of the entered figure: 100 MB gives
        // 104857600 bytes, and with 2000000 free bytes the record totals 106857600.
        addInternetConsumption.addConsumption(UpdatedInternetConsumption(relationLinePlan, dataConsumptionInBytes + freeConsumptionByDate.mobileBytesIn + freeConsumptionByDate.mobileBytesOut))
    }

    /**
     * Synthetic record handed to AddInternetConsumption: id 0, dated now, unassigned network type,
     * mobile connection and zero duration.
     */
    private class UpdatedInternetConsumption(private val relationLinePlan: RelationLinePlan?, private val dataConsumptionInBytes: Long) : BilledInternetDataUpdatable {
        private var currentPrice: Double = 0.toDouble()

        override val id: Int get() {
            return 0
        }

        override val idRelationLinePlan: Int get() {
            return relationLinePlan?.id ?: 0
        }

        override val date: WeplanDate get() {
            return WeplanDate()
        }

        override val networkType: NetworkStat get() {
            return NetworkStat.NETWORK_TYPE_UNASSIGNED
        }

        override val connectionType: ConnectionStat get() {
            return ConnectionStat.MOBILE
        }

        override val durationInMillis: Long get() {
            return 0
        }

        /**
         * The total is split by integer halving: 106857600 bytes gives 53428800 sent and 53428800
         * received.
         */
        override val bytesSent: Long get() {
            return dataConsumptionInBytes / 2
        }

        override val bytesReceived: Long get() {
            return dataConsumptionInBytes / 2
        }

        override fun getTotalBytes(): Long {
            return bytesSent + bytesReceived
        }

        override val price: Double get() {
            return currentPrice
        }

        override fun updatePrice(newPrice: Double) {
            currentPrice = newPrice
        }

        /**
         * connectionType is fixed to MOBILE, so this always returns true.
         */
        override fun isBillableConnection(): Boolean {
            return connectionType == ConnectionStat.MOBILE || connectionType == ConnectionStat.ROAMING
        }
    }

    /**
     * The callback receives the megabytes passed in, not the stored byte total that includes
     * free-app usage.
     */
    class Callbacks {
        interface SetDataConsumptionCallBack {
            fun dataConsumptionSet(billingPeriod: BillingPeriod, dataConsumptionInMb: Double)
        }
    }
}
