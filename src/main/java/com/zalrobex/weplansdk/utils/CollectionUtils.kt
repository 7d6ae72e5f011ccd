/*
 * Helpers that flatten a list of lists into one list and cap a list's length.
 */
package com.zalrobex.weplansdk.utils

import kotlin.math.min

inline fun <T, reified L: List<T>> List<L>.unwind(): List<T> {
    val unwinded = mutableListOf<T>()
    this.forEach {
        unwinded.addAll(it)
    }

    return unwinded
}

internal fun<Object> List<Object>.limit(max: Int): List<Object> {
    // min keeps the end within size, so limit(5) on three items returns all three.
    return subList(0, min(max, size))
}
