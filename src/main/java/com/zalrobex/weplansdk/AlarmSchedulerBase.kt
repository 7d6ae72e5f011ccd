/*
 * Schedules a repeating AlarmManager alarm for one AlarmType and turns each firing into a posted
 * event, a registry callback and a sync request. startMonitoring registers a broadcast receiver
 * for an action built from the group name and the package, subscribes to user-activity events, and
 * then arms the alarm on a background thread. Each receipt re-arms the alarm from nextDate, so the
 * schedule chains itself. Activity events switch between alarm-clock mode and the exact or
 * approximate mode chosen at construction. Every scheduled time is written to preferences under
 * firingAtKey.
 */
package com.zalrobex.weplansdk

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

/**
 * Subclasses supply nextDate and intervalMinutes. With exactMode false, alarms that are not in
 * clock mode are set as approximate.
 */
internal abstract class AlarmSchedulerBase(
    private val context: Context,
    private val alarmData: AlarmType,
    private val exactMode: Boolean = true) : BaseEventSource<AlarmType>(),
    AlarmRepository {

    /**
     * Subclasses may override this to pick the clock. It decides whether computeTriggerMillis
     * gives an elapsed-realtime offset or a wall-clock time.
     */
    open val alarmType: ClockType
        get() = ClockType.Default

    private var isRegistered: Boolean = false
    /**
     * Written by statusListener on every activity event. recreateAlarm reads it, and it takes
     * priority over exactMode.
     */
    private var isClockMode: Boolean = false
    private var statusSubscription: NamedSource<UserActivityDetectorEvent>? = null

    abstract val nextDate: WeplanDate

    abstract val intervalMinutes: Int

    private val config by lazy { context.getRepositoryProvider().sessionRepository }
    private val alarmStore = context.getRepositoryProvider().sdkPreferences
    private val _alarmManager by lazy { context.getSystemService(Context.ALARM_SERVICE) as AlarmManager }
    private val packageName = context.applicationInfo.packageName
    /**
     * Added to the alarm id in computeRequestCode, which mixes the host package into the
     * PendingIntent request code.
     */
    private val packageHash = packageName.hashCode()

    private val alarmRegistry by lazy { context.getRepositoryProvider().alarmListener }

    private val statusRepository by lazy { UserActivityDetector(context) }

    /**
     * Returns the millis last written by storeAlarm. Before any write, the value depends on the
     * preference default.
     */
    fun getStoredDate(): WeplanDate {
        return WeplanDate(alarmStore.getLongPreference(alarmData.firingAtKey))
    }

    private val _receiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {

            /**
             * True when no activity status has been seen yet, or when the last one reports more
             * than 10,000 ms in elapsedTimeInMillis.
             */
            private fun isStatusOld(): Boolean {

                val lastStatus = latestStatus
                return when {
                    lastStatus == null ||
                            lastStatus.elapsedTimeInMillis > 10_000 -> true

                    else -> false
                }
            }

            /**
             * A tag sync is always requested. The full notifyAlarm path runs only when the
             * activity status is missing or stale. Exceptions are reported to the host app with
             * the account from config.
             */
            override fun onReceive(context: Context?, intent: Intent?) {
                try {
                    SyncHandler.requestTagSync(getAction(), computeRequestCode())

                    if (isStatusOld()) {
                        notifyAlarm(auditable = false)
                    }
                } catch (e: Exception) {
                    StatsManager
                        .notifyHostApp(e.message ?: "Error calling alarm ${getAction()}", e, config.sdkAccount)
                }

                // Runs outside the try, so a failure above does not break the chain of re-armed
                // alarms.
                doAsync {
                    recreateAlarm(createPendingIntent())
                }
            }
        }
    }

    private val statusListener by lazy {
        object : UserActivityDetectorListener {

            override fun onEvent(event: UserActivityDetectorEvent) {
                Logger.Log.info("New Idle detected in ${alarmData.name}")
                // Idle or screen-locked switches the next recreateAlarm into alarm-clock mode. Any
                // other event switches it back.
                isClockMode = isIdle(event)

                // Passes no alarm type, so this sync carries only the idle and lock flags.
                SyncHandler.requestSync(alarmType = null, auditable = false, isIdle = event.isIdle, isScreenLocked = event.isScreenLocked)
            }

            override fun onError(error: SdkError) {
            }
        }
    }

    private fun isIdle(u: UserActivityDetectorEvent): Boolean {
        return u.isIdle || u.isScreenLocked
    }

    private fun storeAlarm(date: WeplanDate) {
        alarmStore.setLongPreference(alarmData.firingAtKey, date.millis)
    }

    /**
     * Elapsed clocks get an offset from now. For example, with elapsedRealtime at 1,000,000 and a
     * date 60,000 ms ahead, the trigger is 1,060,000. RTC clocks use the date's millis directly.
     */
    private fun computeTriggerMillis(date: WeplanDate, clockType: ClockType): Long {
        return when (clockType) {
            ClockType.Default,
            ClockType.ElapsedRealtimeWakeup,
            ClockType.ElapsedRealtime -> {
                val elapsed = SystemClock.elapsedRealtime()
                // create an offset from system clock
                elapsed + date.millis - WeplanDateUtils.nowMillis()
            }
            ClockType.Rtc,
            ClockType.RtcWakeup -> date.millis
        }
    }

    /**
     * Pushes the date back by one interval when under half an interval remains and a status
     * exists. For example, with a 15-minute interval and 5 minutes remaining, the threshold is 10
     * minutes, 5 < 10, so the result is 20 minutes from now.
     */
    private fun recalculate(date: WeplanDate): WeplanDate {
        val now = WeplanDateUtils.nowMillis()
        val timeRemaining = date.millis - now
        val threshold = now - date.minusMinutes(intervalMinutes).millis

        return if (timeRemaining < threshold && latestStatus != null) {
            Logger.Log.info("Recalculated alarm ${alarmData.groupName}")
            date.plusMinutes(intervalMinutes)
        } else {
            date
        }
    }

    /**
     * Clock mode takes precedence over exact mode, and approximate mode is the last resort. Every
     * branch stores the time before scheduling.
     */
    private fun recreateAlarm(intent: PendingIntent) {

        val time = recalculate(nextDate)

        when {
            isClockMode -> {
                Logger.Log.info("Setting ${alarmData.name} with Clock mode at ${WeplanDateUtils.formatDateTime(time)}")
                setAlarmClock(time, intent, alarmType)
            }
            exactMode -> {
                Logger.Log.info("Setting ${alarmData.name} with Exact mode at ${WeplanDateUtils.formatDateTime(time)}")
                setExact(time, intent, alarmType)
            }
            else -> {
                Logger.Log.info("Setting ${alarmData.name} with Approximate mode at ${WeplanDateUtils.formatDateTime(time)}")
                setApproximate(time, intent, alarmType)
            }
        }
    }

    /**
     * From Marshmallow, the alarm may fire during idle. If the call throws, it falls back to a
     * plain set with the same trigger.
     */
    private fun setApproximate(date: WeplanDate, intent: PendingIntent, clockType: ClockType) {
        storeAlarm(date)
        try {
            when {
                AndroidVersion.isMarshmallowOrAbove() -> getAlarmManager()
                    .setAndAllowWhileIdle(clockType.code, computeTriggerMillis(date, clockType), intent)
                else -> getAlarmManager().set(clockType.code, computeTriggerMillis(date, clockType), intent)
            }
        } catch (e: Exception) {
            getAlarmManager().set(clockType.code, computeTriggerMillis(date, clockType), intent)
        }
    }

    /**
     * On Lollipop and above, date.millis is used as a wall-clock time and clockType is ignored.
     * The same intent serves as both the show intent and the operation. Older versions delegate to
     * setExact, which stores the date again.
     */
    private fun setAlarmClock(date: WeplanDate, intent: PendingIntent, clockType: ClockType) {

        storeAlarm(date)
        when {
            AndroidVersion.isLollipopOrAbove() -> {
                getAlarmManager()
                    .setAlarmClock(
                        AlarmManager.AlarmClockInfo(date.millis, intent),
                        intent)
            }
            else -> setExact(date, intent, clockType)
        }
    }

    /**
     * The API ladder: Marshmallow and above use setExactAndAllowWhileIdle, KitKat and above use
     * setExact, and older versions use set. Any exception falls back to set.
     */
    private fun setExact(date: WeplanDate, intent: PendingIntent, clockType: ClockType) {
        storeAlarm(date)
        try {

            when {
                AndroidVersion.isMarshmallowOrAbove() -> getAlarmManager()
                    .setExactAndAllowWhileIdle(clockType.code, computeTriggerMillis(date, clockType), intent)
                AndroidVersion.isKitKatOrAbove() -> getAlarmManager()
                    .setExact(clockType.code, computeTriggerMillis(date, clockType), intent)
                else -> getAlarmManager()
                    .set(clockType.code, computeTriggerMillis(date, clockType), intent)
            }
        } catch (e: Exception) {
            getAlarmManager().set(clockType.code, computeTriggerMillis(date, clockType), intent)
        }
    }


    private fun getRegistry(): AlarmListener = alarmRegistry

    private fun getAlarmManager() = _alarmManager

    /**
     * Int addition wraps on overflow, which Kotlin permits.
     */
    private fun computeRequestCode(): Int {
        return alarmData.id + packageHash
    }

    private fun getStatusRepository(): EventDetector<UserActivityDetectorEvent> = statusRepository

    /**
     * The action and request code stay the same on every call, so FLAG_UPDATE_CURRENT yields a
     * matching PendingIntent. AlarmManager then replaces the earlier alarm instead of adding a
     * second one.
     */
    private fun createPendingIntent(): PendingIntent {
        return PendingIntent.getBroadcast(
            context,
            computeRequestCode(),
            Intent(getAction()),
            PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getReceiver() = _receiver

    /**
     * Must match both the receiver's IntentFilter and the Intent inside createPendingIntent, or
     * firings are never received.
     */
    private fun getAction() = "${alarmData.groupName}_$packageName"

    /**
     * The receiver and the activity listener are registered only once, but the alarm is re-armed
     * on every call.
     */
    final override fun startMonitoring() {

        if (!isRegistered) {
            val filter = IntentFilter()
            filter.addAction(getAction())
            context.registerReceiver(getReceiver(), filter)
            statusSubscription = getStatusRepository().addListener(statusListener::onError, statusListener::onEvent)
        }

        isRegistered = true

        doAsync {
            recreateAlarm(createPendingIntent())
        }
    }

    final override fun stopMonitoring() {
        try {
            if (isRegistered) {
                context.unregisterReceiver(getReceiver())
            }
        } catch (e: Exception) {
            Logger.Log.error(e, "Error unregistering alarm")
        }
        // Detaches whenever a subscription exists, even if the receiver was not registered.
        statusSubscription?.let(getStatusRepository()::detachListener)

        isRegistered = false
    }

    override fun refresh() {
        notifyAlarm(auditable = false)
    }

    /**
     * Posts the event first, then the registry, then the sync. The idle and lock flags default to
     * false when the detector has no data yet.
     */
    private fun notifyAlarm(auditable: Boolean) {
        postEvent(alarmData)
        val statusRepository = getStatusRepository().data
        getRegistry().onData(alarmData)
        SyncHandler.requestSync(alarmType = alarmData,
            auditable = auditable,
            isIdle = statusRepository?.isIdle ?: false,
            isScreenLocked = statusRepository?.isScreenLocked ?: false)
    }

    /**
     * Same path as refresh, but the sync request is marked auditable.
     */
    override fun setEnabled(enabled: Boolean) {
        notifyAlarm(auditable = true)
    }
}
