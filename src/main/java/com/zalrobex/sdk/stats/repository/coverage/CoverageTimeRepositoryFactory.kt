/*
 * Builds the coverage time repository over a Room data source with hourly aggregation, which sets
 * how sample dates are grouped into shared records.
 */
package com.zalrobex.sdk.stats.repository.coverage

import android.content.Context
import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStatRepository
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.repository.database.datasource.CoverageTimeDataSourceRoom

class CoverageTimeRepositoryFactory private constructor() {

    companion object {
        fun create(context: Context): CoverageTimeStatRepository<CoverageTimeStat> =
            DefaultCoverageTimeStatRepository(
                aggregation = Aggregation.Hourly,
                dataSource = CoverageTimeDataSourceRoom(context)
            )
    }
}
