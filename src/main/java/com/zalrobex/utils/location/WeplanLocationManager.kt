/*
 * Process-wide holder for a location repository injector that initDependencies sets and the
 * getters read. The repository property and getLastLocation() use !!, so they throw if
 * initDependencies has not run. The callback variant instead waits in a background task on a
 * one-shot latch until initialization releases it, then forwards the last location.
 */
package com.zalrobex.utils.location

import android.content.Context
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.repository.LocationRepositoryFactory
import com.zalrobex.utils.location.repository.LocationRepositoryInjector
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

object WeplanLocationManager {

    const val TAG = "WeplanLocation"

    private var locationRepositoryInjector: LocationRepositoryInjector? = null

    fun getLocationRepositoryInjector(): LocationRepositoryInjector = locationRepositoryInjector!!

    val repository: WeplanLocationRepository
        get() = getLocationRepositoryInjector().locationRepository

    @Throws(InterruptedException::class, ExecutionException::class)
    fun getLastLocation(): WeplanLocation? {
        return repository.getLastLocation()
    }

    fun initDependencies(context: Context) {
        locationRepositoryInjector = ContextLocationRepositoryInjector(context)
        latch.countDown()
    }

    class ContextLocationRepositoryInjector(context: Context): LocationRepositoryInjector {
        /**
         * The factory runs only on first access, once per injector instance.
         */
        override val locationRepository by lazy { LocationRepositoryFactory.create(context) }
    }

    // Released once initDependencies has set the injector
    private val latch = CountDownLatch(1)

    fun getLastLocation(callback: (WeplanLocation?) -> Unit) {
        locationRepositoryInjector?.let {
            it.locationRepository.getLastLocation {
                callback(it)
            }
        }
            ?: doAsync {
                // Blocks only this async task until initDependencies counts down; later
                // initDependencies calls leave the latch released.
                latch.await()
                locationRepositoryInjector?.locationRepository?.getLastLocation {
                    callback(it)
                }
            }
    }
}
