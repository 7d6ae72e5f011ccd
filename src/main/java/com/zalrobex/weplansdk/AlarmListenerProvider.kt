/*
 * Always returns one shared listener whose onData does nothing, whatever context is passed.
 */
package com.zalrobex.weplansdk

import android.content.Context

class AlarmListenerProvider {

    companion object {
        fun getAlarmListener(context: Context): AlarmListener = NoOpAlarmListener
    }

    private object NoOpAlarmListener : AlarmListener {
        override fun onData(alarm: AlarmType) {}
    }
}
