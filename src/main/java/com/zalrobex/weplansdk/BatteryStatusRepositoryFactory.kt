/*
 * Each call builds a new BatteryKpiRepository of BatteryStatusEntity, backed by a new
 * BatteryDataSource for the given context.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.BatteryStatusEntity

internal class BatteryStatusRepositoryFactory {
    companion object {
        fun create(context: Context): BatteryKpiRepository<BatteryStatusEntity> {
            return BatteryKpiRepository(BatteryDataSource(context))
        }
    }
}
