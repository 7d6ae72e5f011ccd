package com.zalrobex.weplansdk

/**
 * Receives user activity events and the errors of their detector.
 */
interface UserActivityDetectorListener {
    fun onEvent(event: UserActivityDetectorEvent)
    fun onError(error: SdkError)
}
