/*
 * Defines permissions that are granted on a system settings screen rather than through a runtime
 * dialog, all with order priority 4. Each object answers its grant state in its own way and opens
 * its own settings page. Usage access also watches its app op, so that once access is granted the
 * requesting activity is relaunched with its extras. It stops watching when that activity is
 * destroyed.
 */
package com.zalrobex.permissions.model

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import com.zalrobex.permissions.R
import com.zalrobex.utils.logger.Logger

internal sealed class SpecialPermission(value: String,
    styleId: Int,
    required: Boolean) : SdkPermission(value, styleId, required, 4) {

    /**
     * PermissionTab.requestPermissions calls this for every permission in a tab that is not a
     * BasicPermission.
     */
    abstract fun requestPermission(activity: Activity)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    object USAGE_STATS : SpecialPermission(
        "android.permission.PACKAGE_USAGE_STATS", R.style.Widget_Permissions_Tab_USAGE_STATS, false) {

        // These hold the latest manager and listener between requests, so the next request can
        // stop the earlier watch.
        lateinit var appOpsManager: AppOpsManager
        lateinit var onOpChange: AppOpsManager.OnOpChangedListener

        override fun isGranted(context: Context): Boolean {
            return UsageStatsPermission(context).isGranted()
        }

        override fun requestPermission(activity: Activity) {
            // The manager and listener are created on each request for the requesting activity,
            // and a listener kept from an earlier request stops watching first.
            if (::appOpsManager.isInitialized && ::onOpChange.isInitialized) {
                appOpsManager.stopWatchingMode(onOpChange)
            }
            appOpsManager =
                activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            onOpChange = object : AppOpsManager.OnOpChangedListener {
                override fun onOpChanged(op: String?, packageName: String?) {
                    // The callback fires on any change of the op, and only a granted state brings
                    // the activity back. CLEAR_TOP removes the activities stacked above it. The
                    // watch is then removed, so the relaunch happens once.
                    if (isGranted(activity)) {
                        val intent = Intent(activity, activity.javaClass)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        activity.intent.extras?.apply {
                            intent.putExtras(this)
                        }
                        activity.startActivity(intent)
                        appOpsManager.stopWatchingMode(this)
                    }
                }
            }

            appOpsManager.startWatchingMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, activity.application.packageName, onOpChange)
            // These are copied into locals so the destroy callback stops this request's listener,
            // not a newer one that a later call stored in the fields.
            val listener = onOpChange
            val manager = appOpsManager
            activity.application.registerActivityLifecycleCallbacks(
                object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityDestroyed(a: Activity) {
                        // The destruction of other activities is ignored, and the callback
                        // unregisters itself after its single use.
                        if (a === activity) {
                            manager.stopWatchingMode(listener)
                            activity.application.unregisterActivityLifecycleCallbacks(this)
                        }
                    }
                    override fun onActivityCreated(a: Activity, b: Bundle?) {}
                    override fun onActivityStarted(a: Activity) {}
                    override fun onActivityResumed(a: Activity) {}
                    override fun onActivityPaused(a: Activity) {}
                    override fun onActivityStopped(a: Activity) {}
                    override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
                })
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            activity.startActivity(intent)
        }
    }

    object NOTIFICATION : SpecialPermission(
        "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", R.style.Widget_Permissions_Tab_NOTIFICATION, false) {
        override fun isGranted(context: Context): Boolean {
            val pkgName: String = context.packageName
            val settingKey = "enabled_notification_listeners"
            val flat = Settings.Secure.getString(context.contentResolver, settingKey)
            // Granted when a component of this package is in the secure setting listing enabled
            // notification listeners. A null setting means none are enabled.
            return (flat != null && flat.split(":").any {
                // Each entry is a flattened component name. An entry that does not parse yields
                // null and never matches.
                ComponentName.unflattenFromString(it)?.packageName == pkgName
            }).also {
                Logger.Log.debug("isNotificationListenerActivated? %s", it)
            }
        }

        override fun requestPermission(activity: Activity) {
            // Below API 22 nothing opens. The package goes under several extra keys, and the task
            // flags start the settings screen in a fresh task.
            if (Build.VERSION.SDK_INT >= 22) {
                val intent = Intent()
                val info = activity.applicationInfo
                intent.action = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
                intent.putExtra("app_package", info.packageName)
                intent.putExtra("app_uid", info.uid)
                intent.putExtra("android.provider.extra.APP_PACKAGE", info.packageName)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(intent)
            }
        }
    }
}
