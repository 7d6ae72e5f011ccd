package com.zalrobex.weplansdk

enum class PowerSaveState(code: Int, private val enabled: Boolean) {
    Unknown(-1, enabled = false),
    Enabled(1,  enabled = true),
    Disabled(0, enabled = false);

    fun isEnabled(): Boolean {
        return enabled
    }


    companion object {
        /**
         * A null input maps to Unknown, which reports isEnabled() as false, the same as Disabled.
         */
        fun fromBoolean(boolean: Boolean?): PowerSaveState {
            return when (boolean) {
                true -> Enabled
                false -> Disabled
                null -> Unknown
            }
        }
    }
}
