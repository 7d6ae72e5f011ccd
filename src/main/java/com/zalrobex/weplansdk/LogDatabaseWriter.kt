package com.zalrobex.weplansdk

/**
 * A log entry that the caller may also keep in the SDK database.
 */
interface LogDatabaseWriter {
    fun saveToDatabase(tag: String, body: String)
}
