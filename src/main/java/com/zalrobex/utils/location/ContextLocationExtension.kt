/*
 * Context extensions that build a location repository injector around this context and read its
 * repository; each call makes a fresh injector instead of using WeplanLocationManager's stored
 * one.
 */
package com.zalrobex.utils.location

import android.content.Context
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.repository.LocationRepositoryInjector

fun Context.createLocationRepository(): WeplanLocationRepository {
    return createLocationRepositoryInjector().locationRepository
}

fun Context.createLocationRepositoryInjector(): LocationRepositoryInjector {
    return WeplanLocationManager.ContextLocationRepositoryInjector(this)
}
