package com.zalrobex.utils.location.domain.model

interface WeplanLocationCallback {
    /**
     * Null when no location is known or it can't be read.
     */
    fun onLatestLocationAvailable(location: WeplanLocation?)
}
