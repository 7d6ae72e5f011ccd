package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Posts an AppEvent each time an app is installed, removed or updated on the device.
 */
class DataConnectivityEventDetector(private val context: Context): BaseEventSource<AppEvent>() {

    private val receiverLazy: Lazy<BroadcastReceiver> = lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val packageName = intent?.data?.schemeSpecificPart ?: return
                // An update also sends removed and added with EXTRA_REPLACING; only the replaced
                // broadcast is reported for it.
                val replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                val changeType = when (intent.action) {
                    Intent.ACTION_PACKAGE_ADDED -> if (replacing) null else PackageChangeType.Install
                    Intent.ACTION_PACKAGE_REMOVED -> if (replacing) null else PackageChangeType.Remove
                    Intent.ACTION_PACKAGE_REPLACED -> PackageChangeType.Update
                    else -> null
                }
                changeType?.let { postEvent(AppEvent.create(it, packageName)) }
            }
        }
    }

    private val receiver: BroadcastReceiver get() = receiverLazy.value

    override fun startMonitoring() {
        val broadcastFilter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addDataScheme("package")
        }
        context.registerReceiver(receiver, broadcastFilter)
    }

    override fun stopMonitoring() {
        context.unregisterReceiver(receiver)
    }
}
