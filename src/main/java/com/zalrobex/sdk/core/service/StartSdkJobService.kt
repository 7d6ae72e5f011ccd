/*
 * Keeps the SDK restarted: scheduleRestart registers a persisted periodic job, and each run of
 * StartSdkJobService calls SdkRestarter.initAsync and reports the job finished from its callback.
 * Scheduling runs through doAsync and cancels any earlier job with the same id first. Below Oreo
 * the restarter is also started directly at scheduling time. Below Lollipop nothing is scheduled.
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

import java.util.concurrent.Future

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class StartSdkJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        Logger.info("Restarting SDK through JobService")
        // Returning true tells JobScheduler that the work goes on after this method returns;
        // jobFinished with false then ends it without asking for a retry.
        SdkRestarter(applicationContext).initAsync { jobFinished(params, false) }
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        //Return true to ask the system to reschedule this job.
        return true
    }

    companion object RestartJobScheduler {

        /**
         * A fixed id lets scheduleInBackground find and cancel the job it scheduled earlier.
         */
        private const val JOB_ID_START = 270787

        fun scheduleRestart(context: Context) {
            try {
                if (AndroidVersion.isLollipopOrAbove()) {
                    scheduleInBackground(context.applicationContext)
                    if (!AndroidVersion.isOreoOrAbove()) {
                        SdkRestarter(context.applicationContext).start()
                    }
                }
            } catch (ex: Exception) {
                HostAppNotifier.logError(
                    StatsManager,
                    "Error scheduling Sdk Restart",
                    ex
                )
            }
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        private fun scheduleInBackground(context: Context): Future<Unit> = doAsync {
            val jobScheduler = context.getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
            // Cancelling the fixed id first makes each call replace the job rather than add
            // another.
            jobScheduler.cancel(JOB_ID_START)

            Logger.info("Initialize RestartSdkJobService")
            val builder: JobInfo = JobInfo.Builder(
                JOB_ID_START,
                ComponentName(context, StartSdkJobService::class.java)
            )
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(3 * 60 * 60 * 1000.toLong()) //Ejecutar cada tres horas
                .setPersisted(true)
                .setRequiresCharging(false)
                .build()

            jobScheduler.schedule(builder)
        }
    }
}
