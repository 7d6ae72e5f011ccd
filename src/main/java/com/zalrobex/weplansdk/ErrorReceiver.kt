/*
 * Builds error broadcast intents with the action com.zalrobex.weplansdk.notifyError, for
 * BroadcastReceiver subclasses to handle.
 */
package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle

abstract class ErrorReceiver : BroadcastReceiver() {
    companion object {

        /**
         * The message goes under "message" and the exception, as a Serializable, under
         * "exception"; receivers read those keys.
         */
        fun createErrorIntent(exception: Exception, message: String): Intent {
            val errorBroadcastIntent = Intent("com.zalrobex.weplansdk.notifyError")
            val bundle = Bundle()
            bundle.putString("message", message)
            bundle.putSerializable("exception", exception)
            errorBroadcastIntent.putExtras(bundle)
            return errorBroadcastIntent
        }
    }
}
