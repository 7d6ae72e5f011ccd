package com.zalrobex.weplansdk

/**
 * The network registration domain of a cell: circuit switched (voice) or packet switched (data).
 */
enum class CallDomain(val code: Int) {
    Unknown(-1),
    CS(1),
    PS(2);

    companion object {
        /**
         * Any unmatched code gives Unknown.
         */
        fun fromCode(code: Int): CallDomain = values().firstOrNull { it.code == code } ?: Unknown
    }
}
