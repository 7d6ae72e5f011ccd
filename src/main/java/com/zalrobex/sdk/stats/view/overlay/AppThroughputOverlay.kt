package com.zalrobex.sdk.stats.view.overlay

import android.content.Context

/**
 * The throughput overlay of one app: it shows only the traffic of [packageName].
 */
class AppThroughputOverlay private constructor(
    context: Context,
    private val packageName: String
) : ThroughputOverlay(context, packageName) {

    override fun register() {
        ThroughputOverlayController.addAppThroughputListener(packageName, this)
    }

    override fun unregister() {
        ThroughputOverlayController.removeAppThroughputListener(packageName, this)
    }

    companion object {
        fun create(context: Context, packageName: String): AppThroughputOverlay =
            AppThroughputOverlay(context, packageName).apply { show() }
    }
}
