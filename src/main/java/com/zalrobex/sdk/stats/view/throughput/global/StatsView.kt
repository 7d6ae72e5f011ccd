/*
 * Screen contract: show a loading state, then receive aggregated sections headed by HEADER.
 */
package com.zalrobex.sdk.stats.view.throughput.global

import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.view.SectionItem

interface StatsView<HEADER, DATA> {
    fun onDataLoaded(aggregation: Aggregation, data: List<SectionItem<HEADER, DATA>>)
    fun startLoading()
}
