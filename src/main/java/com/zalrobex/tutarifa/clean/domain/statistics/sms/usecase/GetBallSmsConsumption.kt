/*
 * Loads, off the main thread, the SMS totals that feed the consumption ball for one period. It
 * then hands them to a callback on the UI thread.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.sms.usecase

import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.TotalSmsConsumptionReadable
import com.zalrobex.tutarifa.clean.domain.statistics.sms.repository.SmsRepository
import com.zalrobex.tutarifa.clean.repository.statistics.sms.SmsRepositoryFactory
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

import org.joda.time.Interval

class GetBallSmsConsumption(
    private val smsRepository : SmsRepository<*> = SmsRepositoryFactory.getRepository()
){


    fun getBallSmsData(
        period: Interval,
        relationLinePlan: RelationLinePlan,
        callback: GetBallSmsConsumption.Callbacks.BallSmsDataCallback
    ) = doAsync {
        // Passes the plan's smsLimitCarrierDestinationForConsumptionBall setting to the
        // repository, together with the period's start and end in epoch milliseconds.
        val data = smsRepository.getTotalSmsConsumptionByCarrierDestination(period.startMillis, period.endMillis, relationLinePlan.smsLimitCarrierDestinationForConsumptionBall)
        uiThread{callback.ballSmsDataLoaded(data)}
    }

    class Callbacks {
        interface BallSmsDataCallback {
            fun ballSmsDataLoaded(totalSmsConsumptionReadable: TotalSmsConsumptionReadable)
        }
    }
}
