package com.zalrobex.tutarifa

import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.data.AppDataUsageStat
import com.zalrobex.sdk.stats.domain.data.GlobalDataUsageStat
import com.zalrobex.sdk.stats.domain.log.SdkLog
import com.zalrobex.sdk.stats.listener.SnapshotListener
import com.zalrobex.sdk.stats.listener.SnapshotListenerController

/**
 * WeplanSettings.initSdk (run by AppWePlan.onCreate) registers the app's snapshot listeners in the process-wide
 * SnapshotListenerController. Tests that start the app remove them afterwards, so that later tests' applications
 * don't reach this one.
 */
object AppSnapshotListeners {

    fun remove() {
        listOf(GlobalDataUsageStat::class.java, AppDataUsageStat::class.java, CallStat::class.java, SdkLog::class.java)
            .forEach { SnapshotListenerController.removeListener(listenerOf(it)) }
    }

    private fun <T> listenerOf(type: Class<T>) = object : SnapshotListener<T> {
        override val clazz: Class<T> get() = type
        override fun onSnapshotReceived(stat: T) {}
    }
}
