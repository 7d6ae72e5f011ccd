/*
 * Answers questions about the free apps of one line plan through a FreeAppsRepository: how many
 * there are, whether a package is free, and the full list. Each callback method runs its
 * repository call inside doAsync and delivers the result to the callback inside uiThread. The
 * plain getFreeApps returns the list directly on the caller's thread.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.FreeAppReadable
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.FreeAppsRepository
import com.zalrobex.tutarifa.clean.domain.user.model.RelationLinePlanReadable
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps.FreeAppsRepositoryFactory
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.UserInfoRepositoryFactory
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

class GetFreeApps(private val freeAppsRepository : FreeAppsRepository) {

    @JvmOverloads
    constructor(relationLinePlanReadable: RelationLinePlanReadable = UserInfoRepositoryFactory.createRepository().current) : this(relationLinePlanReadable.getId())

    /**
     * Builds the repository for the given plan id; the overloads generated from the constructor
     * above reach the primary constructor through this one.
     */
    constructor(relationLinePlanId: Int) : this(FreeAppsRepositoryFactory.createRepository(relationLinePlanId))

    fun getFreeAppsCount(callback : Callbacks.FreeAppsCountCallback) = doAsync {
        val freeAppsCount = freeAppsRepository.getFreeAppsCount()
        uiThread {
            callback.freeAppsCount(freeAppsCount)
        }
    }

    fun isFreeApp(callback: Callbacks.CheckFreeAppCallback, packageName: String) = doAsync {
        val isFree = freeAppsRepository.isFree(packageName)
        uiThread {
            callback.isFreeApp(isFree)
        }
    }

    fun getFreeApps(callback: Callbacks.FreeAppsListCallback) = doAsync {
        val freeApps = getFreeApps()
        uiThread {
            callback.freeAppsLoaded(freeApps)
        }
    }

    /**
     * Runs synchronously; the callback overload calls it from inside its background block.
     */
    fun getFreeApps(): List<FreeAppReadable> {
        return freeAppsRepository.getFreeApps()
    }

    class Callbacks {
        interface FreeAppsCountCallback {
            fun freeAppsCount(freeAppsCount: Int)
        }

        interface CheckFreeAppCallback {
            fun isFreeApp(isFree: Boolean)
        }

        interface FreeAppsListCallback {
            fun freeAppsLoaded(freeApps: List<FreeAppReadable>)
        }
    }
}
