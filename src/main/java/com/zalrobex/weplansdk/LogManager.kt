/*
 * Logs text through Logger right away and returns a writer that can also store it in a database,
 * but only once setContext has supplied a Context. Before that, the returned writer only logs a
 * debug line.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger

class LogManager {

    companion object {

        private var context: Context? = null

        fun setContext(context: Context) {
            this.context = context
        }

        fun info(text: String, vararg args: Any): LogDatabaseWriter {
            Logger.Log.info(text, *args)

            return createLogger("info", text)
        }

        private fun createLogger(tag: String, text: String, error: Throwable? = null): LogDatabaseWriter {
            // Copied into a local so the null check can smart-cast, which the mutable companion
            // property cannot do.
            val context = this.context
            return if (context != null) {
                LogDispatcher(context, tag, text, error)
            } else {
                FallbackLogSink()
            }
        }

        private class FallbackLogSink : LogDatabaseWriter {
            override fun saveToDatabase(tag: String, body: String) {
                Logger.Log.debug("Error trying to save log in database")
            }
        }

    }
}
