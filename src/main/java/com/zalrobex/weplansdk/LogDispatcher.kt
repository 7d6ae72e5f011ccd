/*
 * Implements LogDatabaseWriter. Construction passes a non-null context to SensorFactory.create,
 * and a null context skips that call.
 */
package com.zalrobex.weplansdk

import android.content.Context

class LogDispatcher : LogDatabaseWriter {

    private val ready = true

    constructor(context: Context?, level: String, message: String, error: Throwable?) {
        if (context != null) {
            SensorFactory.create(context)
        }
    }

    override fun saveToDatabase(tag: String, extra: String) {
        // Extras are not recorded
    }
}
