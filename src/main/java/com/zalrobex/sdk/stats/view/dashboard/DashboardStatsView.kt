package com.zalrobex.sdk.stats.view.dashboard

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid of dashboard tiles, one per KpiStat; a tap opens the screen of that stat.
 */
class DashboardStatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    fun initStats() {
        layoutManager = GridLayoutManager(context, 2)
        adapter = KpiTileAdapter(KpiStat.getItems(), { kpiStat ->
            context.startActivity(Intent(context, kpiStat.clazz))
        })
    }
}
