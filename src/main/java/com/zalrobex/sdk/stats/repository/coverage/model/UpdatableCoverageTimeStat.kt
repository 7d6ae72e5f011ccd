/*
 * A CoverageTimeStat that also accepts addDuration, the record type the coverage-time data source
 * reads and writes back.
 */
package com.zalrobex.sdk.stats.repository.coverage.model

import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration

internal interface UpdatableCoverageTimeStat: CoverageTimeStat {

    fun addDuration(duration: TimeDuration)
}
