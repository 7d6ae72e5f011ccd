/*
 * Loads installed apps from a market-share repository, keeps only those with a usable display
 * name, and returns the filtered list either directly or through a callback. The callback variant
 * runs the blocking getApps() inside doAsync and passes its list to the callback inside a uiThread
 * block. The repository comes from MarketShareRepositoryFactory unless one is injected.
 */
package com.zalrobex.tutarifa.clean.domain.free_apps.use_case

import com.zalrobex.tutarifa.clean.domain.bi.marketshare.model.AppMarketShareReadable
import com.zalrobex.tutarifa.clean.domain.bi.marketshare.repository.MarketShareRepository
import com.zalrobex.tutarifa.clean.repository.statistics.marketshare.MarketShareRepositoryFactory
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import java.util.concurrent.Future

class GetAppsInstalled @JvmOverloads constructor(private val marketShareRepository: MarketShareRepository = MarketShareRepositoryFactory().createRepository()) {

    class CallBacks {
        interface AppsInstalledCallback {
            fun onAppsInstalledLoaded(apps: List<AppMarketShareReadable>)
        }
    }

    /**
     * An app passes only if its name is non-null, non-empty and differs from its package name
     * ignoring case, so a name "COM.FOO.BAR" with package "com.foo.bar" is dropped.
     */
    private fun hasName(app: AppMarketShareReadable): Boolean {
        val appName = app.appName
        return appName != null && appName.isNotEmpty() && appName.compareTo(app.packageName, ignoreCase = true) != 0
    }

    /**
     * Synchronous filter that keeps the repository's order and returns a new mutable list, which
     * is empty when nothing qualifies.
     */
    internal fun getApps(): MutableList<AppMarketShareReadable> {
        val appsInstalled = marketShareRepository.getAppsInstalled(3)
        val installedMarketApps = mutableListOf<AppMarketShareReadable>()
        for (app in appsInstalled) {
            if (hasName(app)) {
                installedMarketApps.add(app)
            }
        }

        return installedMarketApps
    }

    /**
     * The returned Future lets the caller wait for or cancel the background work.
     */
    fun getApps(callback: CallBacks.AppsInstalledCallback): Future<Unit> {
        return doAsync {
            val apps = getApps()
            uiThread {
                callback.onAppsInstalledLoaded(apps)
            }
        }
    }

}
