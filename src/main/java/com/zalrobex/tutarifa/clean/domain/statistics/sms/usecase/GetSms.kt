/*
 * Fetches the SMS messages in a period on a background thread and delivers the list to a callback
 * on the UI thread.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.sms.usecase

import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsReadable
import com.zalrobex.tutarifa.clean.domain.statistics.sms.repository.SmsRepository
import com.zalrobex.tutarifa.clean.repository.statistics.sms.SmsRepositoryFactory
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

import org.joda.time.Interval

class GetSms(
    private val smsRepository: SmsRepository<*> = SmsRepositoryFactory.getRepository()
){

    fun getSmsList(period: Interval, flags: Int, callback: CallBacks.SmsListCallback) = doAsync {
        // flags goes to the repository unchanged, and the period is passed as start and end in
        // epoch milliseconds.
        val smsList = smsRepository.getSmsList(flags, period.startMillis, period.endMillis)
        uiThread{callback.smsListListLoaded(smsList)}
    }
    class CallBacks {
        interface SmsListCallback {
            fun smsListListLoaded(callList: List<SmsReadable>)
        }
    }

}
