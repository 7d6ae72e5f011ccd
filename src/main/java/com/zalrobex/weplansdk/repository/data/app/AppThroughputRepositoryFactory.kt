package com.zalrobex.weplansdk.repository.data.app

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlAppThroughputDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput

class AppThroughputRepositoryFactory {
    companion object {

        /**
         * Returns the concrete repository type. getExtraData is handed on as a function and is not
         * evaluated here.
         */
        fun create(context: Context, getExtraData: () -> AccountExtraDataReadable, dataAggregationPolicy: DataAggregationPolicy): AppThroughputDataRepository<AppThroughput> {
            return AppThroughputDataRepository(
                    dataSource = SqlAppThroughputDataSource(context, getExtraData),
                    aggregationPolicy = dataAggregationPolicy
            )

        }
    }
}
