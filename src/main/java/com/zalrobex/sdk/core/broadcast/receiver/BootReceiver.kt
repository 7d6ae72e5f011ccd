/*
 * A broadcast receiver whose onReceive returns without doing anything, whatever intent it gets.
 */
package com.zalrobex.sdk.core.broadcast.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {

    /**
     * The suppression covers not checking the intent's action.
     */
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context, intent: Intent?) {
        // Intentionally does nothing
    }
}
