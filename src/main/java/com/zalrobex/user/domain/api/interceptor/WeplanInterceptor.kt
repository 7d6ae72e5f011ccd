/*
 * Keeps an ordered list of extra headers for subclasses; addHeader appends, even duplicates, and
 * returns this for chaining, while get() yields the raw interceptor.
 */
package com.zalrobex.user.domain.api.interceptor

internal abstract class WeplanInterceptor<RAW> {
    private val headerList: MutableList<Pair<String, String>> = mutableListOf()
    val headers: List<Pair<String, String>>
        get() = headerList

    fun addHeader(name: String, value: String): WeplanInterceptor<RAW> {
        headerList.add(Pair(name, value))
        return this
    }

    abstract fun get(): RAW
}
