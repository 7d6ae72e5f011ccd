/*
 * Gson JsonObject helpers that add a property only when it carries a value, so the key is left out
 * instead of written as JSON null.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonObject

fun <T : Number> JsonObject.addGreaterThanZeroProperty(property: String, number: T?) =
    if (number?.toDouble() ?: 0.0 > 0) addProperty(property, number) else Unit

fun JsonObject.addNotNullProperty(property: String, value: String?) =
    if (value != null) addProperty(property, value) else Unit

fun JsonObject.addNullableProperty(property: String, value: Number?) =
    if (value != null) addProperty(property, value) else Unit

fun JsonObject.addNullableProperty(property: String, value: String?) =
    if (value != null) addProperty(property, value) else Unit
