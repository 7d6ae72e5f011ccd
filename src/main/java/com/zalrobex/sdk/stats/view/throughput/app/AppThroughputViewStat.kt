/*
 * Adds a nullable app icon to a throughput stat for display.
 */
package com.zalrobex.sdk.stats.view.throughput.app

import android.graphics.drawable.Drawable
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat

interface AppThroughputViewStat : AppThroughputStat {
    val icon: Drawable?
}
