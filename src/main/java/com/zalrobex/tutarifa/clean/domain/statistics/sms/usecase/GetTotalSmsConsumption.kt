/*
 * Loads the total SMS consumption for a time interval on a background task and delivers it through
 * a callback on the UI thread. The repository comes from SmsRepositoryFactory unless another
 * SmsRepository is passed to the constructor. The caller gets back the Future of the background
 * task.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.sms.usecase

import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.TotalSmsConsumptionReadable
import com.zalrobex.tutarifa.clean.domain.statistics.sms.repository.SmsRepository
import com.zalrobex.tutarifa.clean.repository.statistics.sms.SmsRepositoryFactory
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

import java.util.concurrent.Future

import org.joda.time.Interval

class GetTotalSmsConsumption (private val smsRepository: SmsRepository<*> = SmsRepositoryFactory.getRepository()) {

    fun getTotalSmsConsumption(period: Interval, callback: CallBacks.TotalSmsConsumptionCallback): Future<Unit> {
        return doAsync {
            // The Joda Interval is passed to the repository as its start and end epoch
            // milliseconds.
            val totalSmsConsumption = smsRepository.getTotalSmsConsumption(period.startMillis, period.endMillis)
            // The callback runs inside uiThread, so implementers need not switch threads
            // themselves.
            uiThread {
                callback.totalSmsConsumptionLoaded(totalSmsConsumption)
            }
        }
    }

    class CallBacks {
        interface TotalSmsConsumptionCallback {
            fun totalSmsConsumptionLoaded(totalSmsConsumptionReadable: TotalSmsConsumptionReadable)
        }
    }
}
