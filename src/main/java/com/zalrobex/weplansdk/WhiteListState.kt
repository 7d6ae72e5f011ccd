/*
 * Gives each whitelist state a code and a separate rank ordering Disabled, WhiteListed, Enabled;
 * fromCode and fromRank return Unknown for any unlisted value.
 */
package com.zalrobex.weplansdk

enum class WhiteListState(private val code: Int, private val rank: Int) {
    Unknown(-1, -1),
    Disabled(0, 1),
    WhiteListed(2, 2),
    Enabled(1, 3);

    protected fun getRank(): Int {
        return rank
    }

    fun getCode(): Int {
        return code
    }

    companion object {
        fun fromCode(code: Int): WhiteListState {
            return values().find { it.code == code } ?: Unknown
        }

        fun fromRank(rank: Int): WhiteListState {
            return values().find { it.rank == rank } ?: Unknown
        }
    }
}
