package com.zalrobex.weplansdk

/**
 * The user activity state that alarms read: whether the device is idle and whether the screen is
 * locked.
 */
interface UserActivityDetectorEvent {
    val isIdle: Boolean
    val isScreenLocked: Boolean
}
