/*
 * Builds the SQLite-backed source for total internet usage. Each call returns a new
 * LocalSqliteTotalUsageDataSource bound to the given relation line plan id.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.total_usage.sqlite_total_usage;

import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.total_usage.sqlite_total_usage.datasource.LocalSqliteTotalUsageDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.total_usage.sqlite_total_usage.datasource.SqliteTotalUsageDataSource;

public class SqliteTotalUsageDataSourceFactory {
    public SqliteTotalUsageDataSource createDataSource(int relationLinePlanId){
        return new LocalSqliteTotalUsageDataSource(relationLinePlanId);
    }
}
