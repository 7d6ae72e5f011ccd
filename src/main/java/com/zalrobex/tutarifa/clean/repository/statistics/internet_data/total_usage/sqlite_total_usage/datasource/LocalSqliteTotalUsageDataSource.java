/*
 * Reads InternetData rows for one relation line plan within a time window from the local database
 * through ORMLite. getInternetDataList calls getSqlInternetDataList, which runs the Where built by
 * getWhereInterval. The plan id comes from the RelationLinePlanDependentDataSource base class, set
 * by either constructor.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.total_usage.sqlite_total_usage.datasource;

import com.zalrobex.tutarifa.classic.models.InternetData;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.RelationLinePlanDependentDataSource;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class LocalSqliteTotalUsageDataSource extends RelationLinePlanDependentDataSource implements SqliteTotalUsageDataSource {

    public LocalSqliteTotalUsageDataSource(int relationLinePlanId) {
        super(relationLinePlanId);
    }

    public LocalSqliteTotalUsageDataSource(RelationLinePlan relationLinePlan) {
        super(relationLinePlan);
    }

    private List<InternetData> getSqlInternetDataList(long startTime, long endTime) throws SQLException {

        return getWhereInterval(startTime, endTime, getRelationLinePlanId()).query();
    }

    /**
     * Filters on id_rel_line_plan equal to the id and on date between the two times. SQL BETWEEN
     * is inclusive at both ends, so a row dated exactly startTime or endTime is included.
     */
    private Where<InternetData, Integer> getWhereInterval(long startTime, long endTime, int relation_line_plan_id) throws SQLException {
        QueryBuilder<InternetData, Integer> queryBuilder = InternetData.getDao().queryBuilder();
        Where<InternetData, Integer> where = queryBuilder.where();
        where.eq("id_rel_line_plan", relation_line_plan_id)
                .and()
                .between("date", startTime, endTime);
        return where;
    }

    @Override
    public List<InternetData> getInternetDataList(long startTime, long endTime) {
        // An SQLException is logged, not thrown, so on failure callers get an empty, immutable
        // list. They cannot tell that apart from a window with no rows.
        List<InternetData> internetDataList = Collections.emptyList();
        try {
            internetDataList = getSqlInternetDataList(startTime, endTime);

        } catch (SQLException e) {
            Timber.e(e,"Error getting InternetData list");
        }

        return internetDataList;
    }
}
