package com.zalrobex.weplansdk

/**
 * A check that always passes.
 */
class AlwaysEnabledRule : BooleanCheck {
    override fun isSupported(): Boolean = true
}
