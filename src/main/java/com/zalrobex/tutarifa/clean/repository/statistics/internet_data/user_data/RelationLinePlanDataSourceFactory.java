/*
 * Supplies the RelationLinePlanDataSource used by UserInfoDataRepository, always a new
 * SqliteRelationLinePlanDataSource. Passing a different factory is how another source gets
 * injected.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data;

import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.datasources.RelationLinePlanDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.datasources.SqliteRelationLinePlanDataSource;

public class RelationLinePlanDataSourceFactory {
    public RelationLinePlanDataSource createDataSource(){
        return new SqliteRelationLinePlanDataSource();
    }
}
