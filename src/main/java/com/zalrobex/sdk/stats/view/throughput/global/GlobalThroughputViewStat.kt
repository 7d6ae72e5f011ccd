/*
 * Extends a global throughput stat with an optional drawable for its row.
 */
package com.zalrobex.sdk.stats.view.throughput.global

import android.graphics.drawable.Drawable

import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStat

interface GlobalThroughputViewStat: GlobalThroughputStat {
    val icon: Drawable?
}
