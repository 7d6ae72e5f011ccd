/*
 * Builds daily internet-consumption repositories. Each overload wraps a new SQLite daily data
 * source in an InternetDataDailyDataRepository. The overloads differ only in what the data source
 * is given: nothing, a RelationLinePlan, or a plan id.
 */
package com.zalrobex.tutarifa.clean.repository.consumption_control

import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.InternetDataDailyDataRepository
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.datasources.SqliteInternetDataDailyDataSource

class InternetDataDailyRepositoryFactory {

    companion object {
        fun createRepository(): InternetDataDailyRepository<*> {
            return InternetDataDailyDataRepository(SqliteInternetDataDailyDataSource())
        }

        fun createRepository(relationLinePlan: RelationLinePlan): InternetDataDailyRepository<*> {
            return InternetDataDailyDataRepository(SqliteInternetDataDailyDataSource(relationLinePlan))
        }

        /**
         * Same as the RelationLinePlan overload, but only the plan's numeric id reaches the data
         * source.
         */
        fun createRepository(relationLinePlanId: Int): InternetDataDailyRepository<*> {
            return InternetDataDailyDataRepository(SqliteInternetDataDailyDataSource(relationLinePlanId))
        }
    }
}
