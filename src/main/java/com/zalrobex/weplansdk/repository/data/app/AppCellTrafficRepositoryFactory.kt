package com.zalrobex.weplansdk.repository.data.app

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.data.app.repository.AppCellTrafficRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlAppCellTrafficDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic

internal class AppCellTrafficRepositoryFactory {
    companion object {
        /**
         * Plan id and delay are read through getExtraData on each use, so a changed plan id
         * applies to later calls.
         */
        fun create(context: Context, getExtraData: () -> AccountExtraDataReadable, dataAggregationPolicy: DataAggregationPolicy) : AppCellTrafficRepository<AppCellTraffic> {
            // A plan id of 50 gives 50 % 23 = 4 hours of delay.
            return AppCellTrafficDataRepository(
                dataSource = SqlAppCellTrafficDataSource(context) { getExtraData().getRelationLinePlanId() },
                aggregationPolicy = dataAggregationPolicy,
                delayInHours = { getDelayInHours(getExtraData()) }
            )
        }

        // Spreads the send delay over 0..22 hours depending on the plan id
        private fun getDelayInHours(extraData: AccountExtraDataReadable): Int = extraData.getRelationLinePlanId() % 23
    }
}
