package com.zalrobex.utils.location.repository

import com.google.android.gms.location.LocationResult
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings

/**
 * A fused location result with the settings it was delivered under.
 */
class WrappedLocationResult(
    private val result: LocationResult,
    override val settings: WeplanLocationSettings
) : WeplanLocationResultReadable {
    override val lastLocation: WeplanLocation?
        get() = result.lastLocation?.let { WrappedLocation(it) }
}
