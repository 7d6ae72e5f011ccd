/*
 * Builds SQLite-backed cell repositories that share a DataAggregationPolicy.
 */
package com.zalrobex.weplansdk.repository.data.cell_data

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.data.cell_data.repository.CellIdentityRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlCellDataDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlCellIdentityDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData

class CellDataRepositoryFactory {

    companion object {
        fun create(
            context: Context,
            getExtraData: () -> AccountExtraDataReadable,
            dataAggregationPolicy: DataAggregationPolicy
        ): CellDataRepository<CellData> {
            // The lambda calls getExtraData each time the source invokes it. This way the relation
            // line plan id reflects the account data at that moment, not at creation.
            val source = SqlCellDataDataSource(context) {
                getExtraData().getRelationLinePlanId()
            }
            return CellDataRepository(dataAggregationPolicy, source)
        }

        fun createCellIdentityRepository(
            context: Context,
            dataAggregationPolicy: DataAggregationPolicy
        ): CellIdentityRepository {
            val source = SqlCellIdentityDataSource(context)
            // Unlike CellDataRepository, this constructor takes the data source first and the
            // policy second.
            return CellIdentityDataRepository(source, dataAggregationPolicy)
        }
    }
}
