/*
 * Reports the device ringer mode as RingerMode events. startMonitoring registers for the
 * ringer-mode-changed broadcast and then posts the current mode, and each matching broadcast posts
 * a new read. The mode always comes from AudioManager at call time, not from the intent, so
 * currentData also works while not monitoring; stopMonitoring unregisters the receiver.
 */
package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.AudioManager.RINGER_MODE_CHANGED_ACTION

internal class RingerModeProvider(
    private val context: Context
): BaseEventSource<RingerMode>() {

    private val audioManager: AudioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private val receiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                // Ignores any intent whose action is not the ringer-mode change.
                if (intent.action != RINGER_MODE_CHANGED_ACTION) return

                postEvent(currentData)
            }
        }
    }

    override fun startMonitoring() {
        val intentFilter = IntentFilter(RINGER_MODE_CHANGED_ACTION)
        context.registerReceiver(receiver, intentFilter)
        // Posting right after registering gives subscribers a starting value without waiting for a
        // change.
        postEvent(currentData)
    }

    override fun stopMonitoring() {
        context.unregisterReceiver(receiver)
    }

    override val currentData: RingerMode get() {
        // Any value other than the three known modes becomes Unknown.
        return when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> RingerMode.Normal
            AudioManager.RINGER_MODE_SILENT -> RingerMode.Silent
            AudioManager.RINGER_MODE_VIBRATE -> RingerMode.Vibrate
            else -> RingerMode.Unknown
        }
    }

}
