/*
 * Lists installed apps so a per-app throughput overlay can be requested, with a button for a
 * global overlay. On creation it asks for overlay permission on API 23 and up, sets the layout,
 * wires the button, then loads apps on a background thread. The install-type helpers classify each
 * package by its system flag and uid. Only user and preinstalled apps are handed to the list
 * adapter, on the UI thread.
 */
package com.zalrobex.sdk.stats.view.overlay.activity

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.SdkStats
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import java.util.concurrent.Future

class ThroughputOverlayActivity : AppCompatActivity() {

    /**
     * Produced by getInstallType; initApps keeps only USER and PREINSTALLED.
     */
    private enum class AppInstallType {
        SYSTEM_RESERVED,
        PREINSTALLED,
        USER,
        SYSTEM_SHELL
    }

    private val loading: ProgressBar by lazy { findViewById(R.id.loading) }
    /**
     * Attaches a vertical LinearLayoutManager on first access, so the adapter set in initApps has
     * a layout to use.
     */
    private val recyclerView: RecyclerView by lazy { this.findViewById<RecyclerView>(R.id.appsOverlayRecyclerView).apply {
            layoutManager = LinearLayoutManager(this.context)
        }
    }
    private val showGlobalThroughputButton: Button by lazy { this.findViewById<Button>(R.id.overlayGlobalAdd) }

    /**
     * Below API 23 nothing is checked here; from API 23 on, a missing overlay permission opens the
     * system settings screen for this package under request code 6543.
     */
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                //need permission

                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )
                startActivityForResult(intent, 6543)
            }
        }
    }

    /**
     * Checks run in order and the first match wins: a flagged system app with uid 10050 is
     * PREINSTALLED, one with uid 1000 is SYSTEM_SHELL, and one with uid 5000 falls through to
     * SYSTEM_RESERVED. An unflagged app is USER whatever its uid, because the user test comes
     * before the shell test.
     */
    private fun getInstallType(info: ApplicationInfo): AppInstallType =
        when {
            isAppPreInstalledByManufacturer(info) -> AppInstallType.PREINSTALLED
            isAppInstalledByUser(info) -> AppInstallType.USER
            isShellApp(info) -> AppInstallType.SYSTEM_SHELL
            else -> AppInstallType.SYSTEM_RESERVED
    }

    /**
     * The package query and list building run inside doAsync, and only the finished list crosses
     * to the UI thread; onCreate ignores the returned Future.
     */
    private fun initApps(): Future<Unit> = doAsync {
        val packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        val list = packages.filter {
            val installType = getInstallType(it)
            when (installType) {
                AppInstallType.USER, AppInstallType.PREINSTALLED -> true
                else -> false
            }
        }.map {
            // Each row keeps the app's uid alongside its label and icon.
            AppModel(packageManager.getApplicationLabel(it).toString(), packageManager.getApplicationIcon(it.packageName), it.uid)
        }.filter {
            it.icon != null
        }.sortedBy {
            // Sorting uses String natural order on the label, so it is case-sensitive: "Zed" sorts
            // before "alpha".
            it.name
        }

        // Views are touched only here, on the UI thread, and the lazy loading and recyclerView
        // properties are first resolved at this point.
        uiThread {
            loading.visibility = View.GONE
            recyclerView.adapter = AppThroughputOverlayAdapter(list)
        }
    }

    /**
     * Checks whether a system package is pre-installed by manufacturer.
     */
    private fun isAppPreInstalledByManufacturer(packageInfo: ApplicationInfo): Boolean {
        // True only when FLAG_SYSTEM is set and the uid is above 9999.
        return isSystemApp(packageInfo)
            && packageInfo.uid > 9999
    }

    /**
     * Check whether the requested package is really a User app.
     */
    private fun isAppInstalledByUser(packageInfo: ApplicationInfo): Boolean {
        // A package counts as user-installed exactly when the FLAG_SYSTEM bit is clear.
        return packageInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0
    }

    private fun isSystemApp(packageInfo: ApplicationInfo): Boolean {
        return !isAppInstalledByUser(packageInfo)
    }

    private fun isShellApp(packageInfo: ApplicationInfo): Boolean {
        return packageInfo.uid <= 2000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission screen is only launched, not awaited, so onCreate goes on to build the
        // list while it is shown.
        checkPermission()
        setContentView(R.layout.debug_throughput_overlay_activity)
        // The button is resolved lazily, so this access must follow setContentView.
        showGlobalThroughputButton.setOnClickListener {
            SdkStats.overlay.requestGlobalThroughputOverlay()
        }
        initApps()
    }

}
