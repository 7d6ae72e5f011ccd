package com.zalrobex.weplansdk.domain.controller.kpi

/**
 * No-op action. Invoking it has no effect.
 */
internal object NoOpAction: () -> Unit {
    override fun invoke() {
        // Nothing to do here
    }

}
