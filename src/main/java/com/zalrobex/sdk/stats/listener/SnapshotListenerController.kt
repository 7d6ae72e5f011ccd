/*
 * Routes snapshots to listeners keyed by snapshot class, keeping one listener per class in a
 * singleton HashMap. notify looks up the class through RepositoryStatsProvider and does nothing if
 * none comes back. Otherwise it calls the stored listener, or logs that there is none.
 */
package com.zalrobex.sdk.stats.listener

import com.zalrobex.sdk.stats.domain.RepositoryStatsProvider
import com.zalrobex.sdk.stats.domain.log.SdkLog
import com.zalrobex.sdk.stats.domain.user.AccountData
import com.zalrobex.utils.logger.Logger

object SnapshotListenerController {

    private const val TAG = "StatsListener"

    private val listenerMap = HashMap<Class<*>, SnapshotListener<*>>()

    private fun <LISTENER : SnapshotListener<*>> addTypeListener(listener: LISTENER) {
        // A second listener with the same clazz replaces the first one.
        listenerMap[listener.clazz] = listener
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> getListener(clazz: Class<T>): SnapshotListener<T>? {
        return if (listenerMap.containsKey(clazz)) {
            // The unchecked cast holds because addTypeListener stores each listener under its own
            // clazz.
            listenerMap[clazz] as SnapshotListener<T>
        } else null
    }

    fun addListener(listener: SnapshotListener<*>) {
        addTypeListener(listener)
    }

    fun addLogListener(
        listener: (e: Throwable?, message: String, accountData: AccountData?) -> Unit
    ) {
        // The adapter unpacks the SdkLog exception, message and account data into the lambda, and
        // replaces any earlier SdkLog listener.
        addListener(object: SnapshotListener<SdkLog> {
            override fun onSnapshotReceived(stat: SdkLog) {
                listener.invoke(stat.exception, stat.message, stat.accountExtraData)
            }

            override val clazz: Class<SdkLog>
                get() = SdkLog::class.java
        })
    }

    @Suppress("UNCHECKED_CAST")
    internal fun notify(snapshot: Any) {
        val clazz = RepositoryStatsProvider.getClazz(snapshot)

        clazz?.let {
            val listener = getListener(it as Class<Any>)
            if (listener != null) {
                Logger.tag(TAG).info("Notifying to listener of ${it.simpleName}")
                listener.onSnapshotReceived(snapshot)
            } else {
                Logger.tag(TAG).info("No listener for ${snapshot.javaClass.simpleName}")
            }
        }
    }

    fun <LISTENER : SnapshotListener<*>> removeListener(listener: LISTENER) {
        // Removal goes by class, so this also drops a different listener registered for the same
        // class.
        if (listenerMap.containsKey(listener.clazz)) {
            listenerMap.remove(listener.clazz)
        }
    }
}
