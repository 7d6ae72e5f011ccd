package com.zalrobex.utils.location.domain.model

interface WeplanLocationResultReadable {
    val lastLocation: WeplanLocation?
    /**
     * The settings in force when the result was delivered.
     */
    val settings: WeplanLocationSettings
}
