package com.zalrobex.weplansdk

enum class PhoneCallState(val code: Int, val clazz: String) {
    Unknown(-1, "Unknown"),
    Idle(0, "Idle"),
    Ringing(1, "Ringing"),
    Offhook(2, "Offhook");

    companion object {
        /**
         * Unmatched codes map to Unknown rather than throwing.
         */
        fun fromCode(code: Int): PhoneCallState = PhoneCallState.values().find {
            it.code == code
        } ?: Unknown
    }
}
