package com.zalrobex.weplansdk

/**
 * The errors that a data upload can end with, by the message the server or the sender reports.
 */
enum class NetworkErrorType(val message: String) {
    UNKNOWN("Unknown"),
    BAD_REQUEST_EXCEPTION("BadRequestException"),
    UNAUTHORIZED("Unauthorized"),
    BAD_NETWORK_COUNTRY_ISO("BadNetworkCountryIso"),
    UNREACHABLE_HOST("UnreachableHost"),
    ABORTED("Aborted"),
    DATA_LIMIT("DataLimit");

    companion object {
        /**
         * A null or unmatched message gives UNKNOWN. Matching is exact and case-sensitive.
         */
        fun fromMessage(message: String?): NetworkErrorType = values()
            .firstOrNull { it.message == message } ?: UNKNOWN
    }
}
