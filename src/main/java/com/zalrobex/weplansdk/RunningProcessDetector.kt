/*
 * Reports whether this app's own process is in the foreground. getSource looks for a running
 * process whose name equals the package name and wraps it in an EnabledFlag. That flag is enabled
 * only at foreground importance. When no process matches, the result is null.
 */
package com.zalrobex.weplansdk

import android.app.ActivityManager
import android.content.Context

internal class RunningProcessDetector(context: Context): CellSourceProvider {

    private val packageName = context.packageName
    private val activityManager = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)

    private fun toProcessInfo(processInfo: ActivityManager.RunningAppProcessInfo): EnabledFlag {
        return RunningProcessInfoWrapper(processInfo)
    }

    override fun getSource(): EnabledFlag? {
        // runningAppProcesses may be null, and the safe call then turns that into a null source.
        return activityManager.runningAppProcesses?.firstOrNull {
            it.processName == packageName
        }?.let { toProcessInfo(it) }
}

    private class RunningProcessInfoWrapper(
        private val raw: ActivityManager.RunningAppProcessInfo
    ) :
            EnabledFlag {
        override fun isEnabled(): Boolean {
            return raw.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
