/*
 * Loads the call list for a Joda-Time Interval inside doAsync and passes it to a callback inside
 * uiThread. The repository defaults to CallRepositoryFactory.getRepository().
 */
package com.zalrobex.tutarifa.clean.domain.statistics.calls.usecase

import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallReadable
import com.zalrobex.tutarifa.clean.domain.statistics.calls.repository.CallRepository
import com.zalrobex.tutarifa.clean.repository.statistics.calls.CallRepositoryFactory
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import java.util.concurrent.Future
import org.joda.time.Interval

class GetCalls @JvmOverloads constructor(private val repository: CallRepository<*> = CallRepositoryFactory.getRepository()) {

    class CallBacks {
        interface CallListCallback {
            fun callListListLoaded(callList: List<CallReadable>)
        }
    }

    fun getCallList(callback: CallBacks.CallListCallback, period: Interval): Future<Unit> = doAsync {
        // The interval is passed to the repository as its start and end in epoch milliseconds.
        val callList = repository.getCallList(2, period.startMillis, period.endMillis)
        uiThread {
            callback.callListListLoaded(callList)
        }
    }

}
