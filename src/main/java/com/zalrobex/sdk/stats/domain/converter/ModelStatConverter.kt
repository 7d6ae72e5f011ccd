package com.zalrobex.sdk.stats.domain.converter

/**
 * Converts one model type into another; fromClazz gives the source type at runtime, since generic
 * types are erased.
 */
interface ModelStatConverter<FROM, TO> {

    /**
     * Convert <FROM> type object to <TO> and return it.
     */
    fun parse(from: FROM): TO

    /**
     * Return class <FROM> type.
     */
    val fromClazz : Class<FROM>
}
