package com.zalrobex.weplansdk

/**
 * The device storage in bytes: total, free and available to the app.
 */
interface StorageInfo {

    fun getTotal(): Long

    fun getFree(): Long

    fun getAvailable(): Long

    /**
     * Storage that could not be read: every size is 0.
     */
    object Unknown : StorageInfo {
        override fun getTotal(): Long = 0
        override fun getFree(): Long = 0
        override fun getAvailable(): Long = 0
    }

    companion object {
        val Defaults: StorageInfo = Unknown
    }
}
