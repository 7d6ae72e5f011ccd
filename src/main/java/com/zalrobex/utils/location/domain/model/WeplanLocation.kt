package com.zalrobex.utils.location.domain.model

import com.zalrobex.utils.date.WeplanDate

interface WeplanLocation {
    val latitude: Double
    val longitude: Double
    val accuracy: Float
    val altitude: Double
    val verticalAccuracy: Float
    val bearing: Float
    val bearingAccuracyDegrees: Float
    val speedInMetersPerSecond: Float
    val provider: String?
    val date: WeplanDate

    fun hasAccuracy(): Boolean
    fun hasAltitude(): Boolean
    fun hasVerticalAccuracy(): Boolean
    fun hasBearing(): Boolean
    fun hasBearingAccuracy(): Boolean
    fun hasSpeed(): Boolean
}
