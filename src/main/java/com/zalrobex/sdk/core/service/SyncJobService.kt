/*
 * Runs a one-shot sync trigger through JobScheduler. scheduleAsync builds, through doAsync, a
 * persisted job under a fixed id, and its delay depends on whether the alarm status already holds
 * data. When the job fires, onStartJob sets that alarm status to disabled and completes at once.
 * cancelSyncJob removes the pending job using the same id.
 */
package com.zalrobex.sdk.core.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AndroidVersion
import com.zalrobex.weplansdk.HostAppNotifier
import com.zalrobex.weplansdk.StatsManager
import com.zalrobex.weplansdk.getAlarmProvider
import com.zalrobex.weplansdk.getRepositoryProvider

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class SyncJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        Logger.info("Triggering Hourly Alarm")

        applicationContext.getAlarmProvider().getStatus().setEnabled(false)
        // Returning false marks the work as done within this call, so jobFinished is not needed.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // False means the system does not reschedule a job that is stopped mid-run.
        return false
    }


    companion object HourlyJobScheduler {

        private const val JOB_ID_SYNC = 72787

        fun scheduleAsync(context: Context) {
            try {
                doAsync {
                    scheduleHourlyJob(context.applicationContext)
                }
            } catch (ex: Exception) {
                HostAppNotifier.logError(
                    StatsManager,
                    "Error scheduling Sdk Restart",
                    ex
                )
            }
        }

        /**
         * Returns the JobScheduler result code, RESULT_SUCCESS or RESULT_FAILURE.
         */
        private fun scheduleHourlyJob(context: Context): Int {
            val jobScheduler = context.getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler

            // Clears any pending job with this id so the new one is built from the current
            // settings.
            jobScheduler.cancel(JOB_ID_SYNC)

            val syncAlarmSettings =context.getRepositoryProvider().getSyncSettingsHolder().getSettings()

            Logger.info("Initialize HourlyJobService")
            val builder = JobInfo.Builder(
                JOB_ID_SYNC,
                ComponentName(context, SyncJobService::class.java)
            )

            // The battery-not-low constraint only exists from API 26, so older versions schedule
            // the job without it.
            if (AndroidVersion.isOreoOrAbove()) {
                builder.setRequiresBatteryNotLow(true)
            }

            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setRequiresCharging(false)

            // No period is set, so the job is one-shot: it runs no earlier than the minimum
            // latency and is forced by the deadline. With no current data the first delay applies,
            // otherwise the default delay.
            builder.setMinimumLatency(if (context.hasNoSyncData()) {
                    syncAlarmSettings.syncAlarmFirstDelayMillis
                } else {
                    syncAlarmSettings.syncAlarmDefaultDelayMillis
                })
                .setOverrideDeadline(syncAlarmSettings.syncAlarmDeadlineMillis)

            return jobScheduler.schedule(builder.build())
        }

        /**
         * True while the alarm status has no currentData, which selects syncAlarmFirstDelayMillis
         * above.
         */
        private fun Context.hasNoSyncData() = this.getAlarmProvider().getStatus().currentData == null

        fun cancelSyncJob(context: Context) {
            val jobScheduler = context.getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler

            // Uses the same id as scheduleHourlyJob, so this removes exactly the job it scheduled.
            jobScheduler.cancel(JOB_ID_SYNC)
        }
    }
}
