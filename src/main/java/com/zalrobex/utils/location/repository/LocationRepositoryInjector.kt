/*
 * Gives components a location repository supplied from outside instead of one they build.
 */
package com.zalrobex.utils.location.repository

import com.zalrobex.utils.location.domain.WeplanLocationRepository

interface LocationRepositoryInjector {
    val locationRepository: WeplanLocationRepository
}
