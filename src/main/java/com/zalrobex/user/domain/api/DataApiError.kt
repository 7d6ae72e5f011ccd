/*
 * Maps error strings from the data API to constants, with UNKNOWN as the fallback.
 */
package com.zalrobex.user.domain.api

enum class DataApiError(val error: String) {
    UNKNOWN("Unknown"),
    BAD_REQUEST_EXCEPTION("BadRequestException"),
    UNAUTHORIZED("Unauthorized"),
    BAD_NETWORK_COUNTRY_ISO("BadNetworkCountryIso"),
    UNREACHABLE_HOST("UnreachableHost"),
    ABORTED("Aborted");

    companion object {
        /**
         * The match is exact and case-sensitive, so null or "aborted" yields UNKNOWN.
         */
        fun get(error: String?) = values()
            .firstOrNull { it.error == error } ?: UNKNOWN
    }
}
