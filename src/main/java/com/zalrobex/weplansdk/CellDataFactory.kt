/*
 * Builds an AppUsageDetailRepository as an AppUsageAggregator over an AndroidCellDataProvider for
 * the given context.
 */
package com.zalrobex.weplansdk

import android.content.Context

class CellDataFactory {

    companion object {
        fun create(
            context: Context,
            telephonyRepository: TelephonyRepository
        ): AppUsageDetailRepository {
            return AppUsageAggregator(
                AndroidCellDataProvider(context),
                { telephonyRepository.config }
            )
        }
    }

}
