package com.zalrobex.weplansdk.domain.controller.kpi

/**
 * Always returns true and has no side effects.
 */
internal object AlwaysTrueCondition: () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }

}
