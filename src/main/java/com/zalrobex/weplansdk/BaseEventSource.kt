/*
 * Keeps a list of listeners for one event type and ties monitoring to it. The first attach calls
 * startMonitoring, and removing the last listener, by detach or clear, calls stopMonitoring.
 * Subclasses call postEvent, which stores the latest status and emits to listeners off the calling
 * thread, then hands the event to StatsManager. Failures in monitoring or in listeners are
 * reported through StatsManager instead of being thrown.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseEventSource<T> : EventStream<T> {

    /**
     * Replaced inside postEvent's async block, so it can lag behind the postEvent call.
     */
    final override var latestStatus: DataStatusHolder.Status<T>? = null
        private set

    /**
     * Copy-on-write, so postEvent and notifyError iterate a snapshot while listeners attach or
     * detach.
     */
    private val listeners: MutableList<NamedSource<T>?> = CopyOnWriteArrayList()

    abstract fun startMonitoring()

    abstract fun stopMonitoring()

    // Runs the action on a snapshot of the non-null elements
    private fun <E> List<E?>.forEachNotNull(action: (E) -> Unit) {
        filterNotNull().forEach(action)
    }

    override fun addListener(onError: (SdkError) -> Unit, onNewEvent: (T) -> Unit): NamedSource<T> {
        return super.addListener(onError, onNewEvent)
    }

    /**
     * Moves every current listener to the given detector, then clears this source, which stops
     * monitoring if any were present.
     */
    override fun subscribe(eventDetector: EventDetector<T>) {
        listeners.forEach { listener -> listener?.let { eventDetector.attachListener(it) } }
        clearListeners()
    }

    fun notifyError(eventError: SdkError) {
        Logger.tag("Event").info("Error in ${this.javaClass.simpleName}: ${eventError.message}")
        listeners.forEachNotNull { it.notifyError(eventError) }
    }

    override fun attachListener(listener: NamedSource<T>) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // A size of 1 right after the add means this is the first listener, so monitoring
            // starts once; a second attach finds size 2 and skips it.
            if (listeners.size == 1) {
                try {
                    Logger.tag("Event").info("Initializing ${this.javaClass.simpleName}")
                    startMonitoring()
                } catch (e: Exception) {
                    StatsManager.notifyHostApp("Error starting to monitor event", e)
                }
            }
        } else {
            Logger.info("Not adding listener of ${this.javaClass.simpleName}, already listening")
        }
    }

    override fun detachListener(listener: NamedSource<T>) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
            // Only removing the last listener stops monitoring.
            if (listeners.isEmpty()) {
                try {
                    Logger.tag("Event").info("Stopping ${this.javaClass.simpleName}")
                    stopMonitoring()
                } catch (e: Exception) {
                    StatsManager.notifyHostApp("Error stopping to monitor event", e)
                }
            }
        } else {
            Logger.info("Not removing listener of ${this.javaClass.simpleName}, not listening")
        }
    }

    protected fun postEvent(c: T) {
        if (this !is UnloggedEventSource) {
            Logger.tag("Event").info("New Event from ${this.javaClass.simpleName}: $c")
        }
        doAsync {
            latestStatus = EventStatusImpl(c)
            listeners.forEachNotNull { listener ->
                try {
                    listener.emit(c)
                } catch (e: Exception) {
                    StatsManager.notifyHostApp("Error notifying event", e)
                }
            }
        }
        // Records the event, or the latest event it wraps
        val event: Any = when (c) {
            is MultiSimEvent<*> -> c.latestEvent as Any
            else -> c as Any
        }
        StatsManager.addData(event)
    }

    /**
     * Stops monitoring only when there was something to clear, so calling it on an empty source
     * does nothing.
     */
    override fun clearListeners() {
        if (listeners.isNotEmpty()) {
            listeners.clear()
            try {
                Logger.tag("Event").info("Stopping ${this.javaClass.simpleName}")
                stopMonitoring()
            } catch (e: Exception) {
                StatsManager.notifyHostApp("Error stopping to monitor event after clear", e)
            }
        }
    }

    private class EventStatusImpl<T>(override val status: T): DataStatusHolder.Status<T> {
        override val detectionDate: WeplanDate = WeplanDateUtils.now()
    }

    override fun isActive(): Boolean {
        return listeners.size > 0
    }

    override fun getEventNames(): List<String> {
        // Null entries show as empty names, keeping one name per slot.
        return listeners.map { l -> l?.name ?: "" }
    }

    /**
     * Re-posts currentData through the full postEvent path; null posts nothing.
     */
    override fun refresh() {
        currentData?.apply {
            postEvent(this)
        }
    }

}
