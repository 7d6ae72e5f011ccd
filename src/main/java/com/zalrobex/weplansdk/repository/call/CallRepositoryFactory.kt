/*
 * Builds the call repository. It passes a SQL call data source, made from the context and the
 * extra-data lookup, into a CallDataRepository together with the given aggregation policy.
 */
package com.zalrobex.weplansdk.repository.call

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlCallDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call

class CallRepositoryFactory {

    companion object {

        /**
         * Each call builds a new data source and repository, so callers hold on to the result.
         */
        fun create(
            context: Context,
            getExtraData: (CallDataReadable) -> AccountExtraDataReadable,
            dataAggregationPolicy: DataAggregationPolicy
        ): CallDataRepository<Call> {
            return CallDataRepository(
                callDataSource = SqlCallDataSource(context, getExtraData),
                dataAggregationPolicy = dataAggregationPolicy
            )
        }
    }

}
