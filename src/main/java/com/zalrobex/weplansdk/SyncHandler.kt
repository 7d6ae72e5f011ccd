package com.zalrobex.weplansdk

/**
 * Declares no callbacks of its own, so every MobilityListener member must already have a default body.
 * The request functions hand each sync request to the matching callback.
 */
object SyncHandler: MobilityListener {

    fun requestSync(alarmType: AlarmType?, auditable: Boolean, isIdle: Boolean, isScreenLocked: Boolean) =
        onAlarm(alarmType, auditable, isIdle, isScreenLocked)

    fun requestTagSync(tag: String, requestCode: Int) = onSyncTag(tag, requestCode)

    fun requestSyncTags(immediate: Boolean, skipThrottle: Boolean, tags: List<String>) =
        onSyncTagList(immediate, skipThrottle, tags)
}
