/*
 * Describes a Wi-Fi scan range with its bounds, SSID, label and level, and can turn its bounds
 * into a JSON object.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonObject

interface WifiScanRange {
    val rangeStart: String
    val rangeEnd: String
    val ssid: String
    val rangeLabel: String
    val rangeLevel: Int

    /**
     * Only the start and end bounds are written; ssid, rangeLabel and rangeLevel are left out.
     */
    fun toJsonObject(): JsonObject = createRangeJson(rangeStart, rangeEnd)

    companion object {

        fun createRangeJson(rangeStart: String, rangeEnd: String): JsonObject {
            return JsonObject().apply {
                addProperty("start", rangeStart)
                addProperty("end", rangeEnd)
            }
        }
    }
}
