/*
 * Adds a success flag to IpRange, plus a string result code whose lookup falls back to Unknown.
 */
package com.zalrobex.weplansdk

interface RequestResult : IpRange {
    val isSuccessful: Boolean

    enum class RequestResultCode(val value: String) {
        Unknown("Unknown"),
        IpRangeNotFound("IpRangeNotFound");

        companion object {
            /**
             * Matching is exact and case-sensitive: null, "iprangenotfound" or any unlisted string
             * all return Unknown.
             */
            fun fromValue(value: String?): RequestResultCode {
                return RequestResultCode.values().firstOrNull {
                    it.value == value
                } ?: Unknown
            }
        }
    }
}
