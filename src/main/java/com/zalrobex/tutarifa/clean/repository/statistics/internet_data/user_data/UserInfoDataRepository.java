/*
 * Adapts RelationLinePlan records from a RelationLinePlanDataSource into RelationLinePlanReadable
 * domain objects by wrapping each one in RelationLinePlanData. The data source is created once, in
 * the constructor, by a factory, so a caller can pass a factory that returns another source. The
 * no-argument constructor uses the default SQLite one.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.user.model.RelationLinePlanReadable;
import com.zalrobex.tutarifa.clean.domain.user.repository.UserInfoRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.datasources.RelationLinePlanDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models.RelationLinePlanData;

import java.util.LinkedList;
import java.util.List;

public class UserInfoDataRepository implements UserInfoRepository {
    RelationLinePlanDataSource relationLinePlanDataSource;

    public UserInfoDataRepository() {
        this(new RelationLinePlanDataSourceFactory());
    }

    public UserInfoDataRepository(RelationLinePlanDataSourceFactory relationLinePlanDataSourceFactory) {
        relationLinePlanDataSource = relationLinePlanDataSourceFactory.createDataSource();
    }

    @Override
    public List<RelationLinePlanReadable> getAllGroupedByDate(boolean descending) {
        List<RelationLinePlanReadable> relationLinePlanReadableList = new LinkedList<>();
        // Keeps the grouping and order chosen by the data source; descending is only passed
        // through.
        for (RelationLinePlan relationLinePlan : relationLinePlanDataSource.getAllGroupedByDate(descending)){
            relationLinePlanReadableList.add(new RelationLinePlanData(relationLinePlan));
        }
        return relationLinePlanReadableList;
    }

    @Override
    public RelationLinePlanReadable getCurrent() {
        // The SQLite source's getCurrent returns null when no plan is open or the query fails.
        // That null goes straight into RelationLinePlanData.
        return new RelationLinePlanData(relationLinePlanDataSource.getCurrent());
    }
}
