/*
 * Lists the installed applications of the requested types, keyed by uid, and caches the result for
 * a few minutes. Each application gets one type from its system flag and uid. The cache is rebuilt
 * when it expires or when the requested set of types changes. The file also reports whether a
 * month has passed since the stored send timestamp.
 */
package com.zalrobex.weplansdk

import android.content.pm.ApplicationInfo
import android.os.Process
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.AppInfoReadable.AppType
import java.util.Collections

internal class InstalledAppsDataSource(
    private val applicationInfoDataSource: InstalledAppsProvider,
    private val preferencesManager: PreferenceStore,
    private val refreshMinutes: Int = 5
) :
    InstalledAppsRepository {

    private class AppTypeInfo(private val type: AppType, private val app: ApplicationInfo) {

        fun getApp() = app

        fun getType() = type
    }

    private var cachedAppsByUid: Map<Int, AppInfoReadable> = hashMapOf<Int, AppInfoReadable>()
    /**
     * Starts at epoch zero, so the first getAppsByCode call always loads the list.
     */
    private var lastUpdate = WeplanDate(0L)
    private var lastTypes: List<AppType> = Collections.emptyList<AppType>()

    override fun getAppsByCode(types: List<AppType>): Map<Int, AppInfoReadable> {

        if (!isCacheValid(types)) {
            // When two applications share a uid, associateBy keeps the last one, so only one app
            // per uid is returned.
            cachedAppsByUid = applicationInfoDataSource.getInstalledApplications()
                .map { AppTypeInfo(getAppType(it), it) }
                .filter { types.contains(it.getType()) }
                .associateBy(
                    { it.getApp().uid },
                    {
                        InstalledAppInfo(
                            applicationInfoDataSource.getAppLabel(it.getApp()),
                            it.getApp().packageName,
                            it.getApp().uid,
                            it.getType()
                        )
                    })
            lastTypes = types
            lastUpdate = WeplanDateUtils.now()
        }
        return cachedAppsByUid
    }

    override fun getApps(types: List<AppType>): List<AppInfoReadable> {
        return getAppsByCode(types).values.toList()
    }

    private fun getAppType(info: ApplicationInfo): AppType {
        // The checks run in order and the first match wins. A system app with uid 10050 is
        // PREINSTALLED. A non-system app is USER. A system app with a uid at or below the shell
        // uid is SYSTEM_SHELL. Any other system app stays SYSTEM_RESERVED.
        var appType: AppType = AppType.SYSTEM_RESERVED
        if (isPreinstalled(info)) {
            appType = AppType.PREINSTALLED
        } else if (isNotSystemApp(info)) {
            appType = AppType.USER
        } else if (isSystemShell(info)) {
            appType = AppType.SYSTEM_SHELL
        }
        return appType
    }

    /**
     * Checks if all elements of [list2] are present in [list]
     */
    private fun <T> sameTypes(list: List<T>, list2: List<T>): Boolean {
        // Order is ignored: [USER, PREINSTALLED] matches [PREINSTALLED, USER], but lists of
        // different sizes never match.
        return list.size == list2.size && list.containsAll(list2)
    }

    private fun isNotSystemApp(info: ApplicationInfo): Boolean {
        return ((info.flags and ApplicationInfo.FLAG_SYSTEM) == 0)
    }

    private fun isSystemApp(info: ApplicationInfo): Boolean {
        return !isNotSystemApp(info)
    }

    private fun isPreinstalled(info: ApplicationInfo): Boolean {
        return isSystemApp(info) && info.uid > 9999
    }

    private fun isSystemShell(info: ApplicationInfo): Boolean {
        return info.uid <= Process.SHELL_UID
    }

    private fun isCacheValid(types: List<AppType>): Boolean {
        // With refreshMinutes 5 and the last load at 10:00, a call at 10:04 with the same types
        // reuses the cache, while a call at 10:06 reloads it.
        return lastUpdate.plusMinutes(refreshMinutes).isAfterNow()
                && sameTypes(types, lastTypes)
    }

    override fun isSyncable(): Boolean {
        // Default: 1 month
        return getSyncDateOrNow().plusMonths(1).isBeforeNow()
    }

    override fun getSyncPolicy(): CollectionSettings {
        return CollectionSettings.NoCollectionSettings.instance
    }

    override fun getSyncDateOrNow(): WeplanDate = InstalledAppsRepository.InstalledAppsRepositoryHelper.getDate(this)

    override fun getSyncDate(): WeplanDate {
        // When the preference is missing it reads 0, which means epoch zero.
        return WeplanDate(preferencesManager.getLongPreference("market_share_send_timestamp", 0L))
    }
}
