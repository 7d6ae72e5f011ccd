/*
 * Schedules the periodic sync job through SyncJobService and cancels it on stop. setEnabled asks
 * SyncHandler for a sync, using defaults from the permission detector's current data. It then
 * notifies listeners and reschedules the job. refresh re-runs setEnabled(false).
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.zalrobex.sdk.core.service.SyncJobService
import com.zalrobex.utils.logger.Logger

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class SyncAlarmScheduler(private val context: Context): BaseEventSource<AlarmType>(), AlarmRepository {

    private val dataStore by lazy { context.getEventDetectorProvider().getPermissionDetector() }

    override fun setEnabled(enabled: Boolean) {
        val currentState = dataStore.currentData
        // If the detector has no current data yet, both defaults are passed as false.
        SyncHandler.requestSync(
            AlarmType.SYNC,
            enabled,
            currentState?.isEnabledDefault() ?: false,
            currentState?.isActiveDefault() ?: false
        )
        // Listeners receive SYNC before the job is rescheduled.
        postEvent(AlarmType.SYNC)

        Logger.info("ReScheduling Alarm hourly")
        SyncJobService.scheduleAsync(context)
    }

    override fun startMonitoring() {
        Logger.info("Scheduling Alarm hourly")
        SyncJobService.scheduleAsync(context)
    }

    override fun stopMonitoring() {
        SyncJobService.cancelSyncJob(context)
    }

    override fun refresh() {
        setEnabled(false)
    }
}
