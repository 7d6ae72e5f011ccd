package com.zalrobex.weplansdk

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager

/**
 * The user activity that the alarms read: deep idle (doze) from the PowerManager and a locked
 * screen from the KeyguardManager. Both are read whenever the data is asked for.
 */
internal class UserActivityDetector(private val context: Context) : BaseEventSource<UserActivityDetectorEvent>() {

    private val powerManager by lazy { context.getSystemService(Context.POWER_SERVICE) as PowerManager }
    private val keyguardManager by lazy { context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager }

    private val userActivity: UserActivityDetectorEvent
        get() = UserActivity(
            isIdle = AndroidVersion.isMarshmallowOrAbove() && powerManager.isDeviceIdleMode,
            isScreenLocked = keyguardManager.isKeyguardLocked
        )

    override val currentData: UserActivityDetectorEvent
        get() = userActivity

    override val data: UserActivityDetectorEvent
        get() = userActivity

    override fun startMonitoring() {
    }

    override fun stopMonitoring() {
    }

    private class UserActivity(override val isIdle: Boolean, override val isScreenLocked: Boolean) : UserActivityDetectorEvent
}
