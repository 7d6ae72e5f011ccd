/*
 * Gson helpers that add a property only when its value is present, or present and positive.
 */
package com.zalrobex.weplansdk.utils

import com.google.gson.JsonObject

fun JsonObject.addNotNullProperty(property: String, value: String?) {
    value?.let { addProperty(property, value) }
}

fun <T: Number> JsonObject.addGreaterThanZeroProperty(property: String, value: T?) {
    value?.let {
        // Compared as a double, so 0.5 is added but 0 and -3 are skipped.
        if(value.toDouble() > 0) {
            addProperty(property, value)
        }
    }
}
