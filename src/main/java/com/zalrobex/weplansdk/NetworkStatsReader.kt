/*
 * Reads one numeric counter from the sysfs statistics file of a network interface and returns it
 * as a Long.
 */
package com.zalrobex.weplansdk

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

internal object NetworkStatsReader {

    @Synchronized
    fun readStatistic(interfaceName: String, file: String): Long {
        val cancel = File("/sys/class/net/$interfaceName/statistics/$file")
        var total: Long = 0
        try {
            val bufCan = BufferedReader(FileReader(cancel))
            val line =  bufCan.readLine()
            // Only the first line is parsed; a missing, unreadable or empty file leaves the result
            // at 0.
            if (line != null) total = java.lang.Long.parseLong(line)
            bufCan.close()
        } catch (ignored: IOException) {
        }
        return total
    }
}
