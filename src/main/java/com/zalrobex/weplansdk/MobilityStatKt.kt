/*
 * Converts a DetectedActivity into the MobilityStat constant of the same name, one to one.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.MobilityStat

fun DetectedActivity.toMobilityStat(): MobilityStat {
    // The when is an expression with no else branch, so a new DetectedActivity constant stops
    // compilation until it gets a mapping here.
    return when (this) {
        DetectedActivity.UNINITIALIZED -> {
            MobilityStat.UNINITIALIZED
        }
        DetectedActivity.IN_VEHICLE -> {
            MobilityStat.IN_VEHICLE
        }
        DetectedActivity.ON_BICYCLE -> {
            MobilityStat.ON_BICYCLE
        }
        DetectedActivity.ON_FOOT -> {
            MobilityStat.ON_FOOT
        }
        DetectedActivity.RUNNING -> {
            MobilityStat.RUNNING
        }
        DetectedActivity.STILL -> {
            MobilityStat.STILL
        }
        DetectedActivity.TILTING -> {
            MobilityStat.TILTING
        }
        DetectedActivity.UNKNOWN -> {
            MobilityStat.UNKNOWN
        }
        DetectedActivity.WALKING -> {
            MobilityStat.WALKING
        }
    }
}
