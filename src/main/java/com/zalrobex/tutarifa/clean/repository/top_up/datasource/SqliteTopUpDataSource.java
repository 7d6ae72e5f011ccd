/*
 * Reads and writes TopUp rows through the ORMLite DAO of SqlBasicDataSource. It answers three
 * queries: a type-filtered list between two times, rows with status 0 in a range, and the newest
 * type-3 row in a range. Each query catches SQL and runtime errors and logs them. It then returns
 * an empty list or null instead of throwing. save converts any TopUpUpdatable into a TopUp before
 * passing it to saveRaw.
 */
package com.zalrobex.tutarifa.clean.repository.top_up.datasource;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.TopUp;
import com.zalrobex.tutarifa.clean.domain.top_up.model.TopUpUpdatable;
import com.zalrobex.tutarifa.clean.repository.datasource.SqlBasicDataSource;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SqliteTopUpDataSource extends SqlBasicDataSource<TopUpUpdatable, TopUp> implements TopUpDataSource<TopUp> {

    public SqliteTopUpDataSource() {
        super(TopUp.class);
    }

    @Override
    public List<TopUp> getTopUpList(List<Integer> typeFilter, long since, long until) {

        // This empty list is returned unchanged if building or running the query throws.
        List<TopUp> topUpList = new ArrayList<>();

        try {
            QueryBuilder<TopUp, Integer> queryBuilder = this.getDao().queryBuilder();
            queryBuilder.orderBy("top_up_datetime", false);

            // Rows come back newest first. SQL BETWEEN includes both the since and until values.
            Where<TopUp, Integer> where = queryBuilder.orderBy("top_up_datetime", false).where();
            where.between("top_up_datetime", since, until);

            where.and();
            where.in("top_up_type", typeFilter);
            topUpList = where.query();

        } catch (RuntimeException | SQLException e) {
            Timber.e(e, "Error to get TopUp list between dates");
        }

        return topUpList;
    }

    @Override
    public List<TopUp> getUnsentTopUps(long fromMillis, long toMillis) {

        List<TopUp> unsentTopUpList = new ArrayList<>();

        try {

            QueryBuilder<TopUp, Integer> queryBuilder = this.getDao().queryBuilder();
            // Status 0 marks rows not yet sent; status is the same column named by
            // getSentFieldName.
            queryBuilder.where().eq("status", 0).and().between("top_up_datetime", fromMillis, toMillis);
            unsentTopUpList = queryBuilder.query();

        } catch (RuntimeException | SQLException e) {
            Timber.e(e, "Error to get TopUp not sent");
        }

        return unsentTopUpList;
    }

    @Override
    public TopUp getLastCreditLeftAdjustment(long since, long until) {

        TopUp adjustmentTopUp = null;

        try {
            QueryBuilder<TopUp, Integer> queryBuilder = this.getDao().queryBuilder();
            // Descending order makes queryForFirst return the latest adjustment in the range. The
            // result is null when there is none or when an error occurs.
            queryBuilder.orderBy("top_up_datetime", false);

            Where<TopUp, Integer> where = queryBuilder.where();
            where.eq("top_up_type", 3);
            where.and();
            where.between("top_up_datetime", since, until);

            adjustmentTopUp = queryBuilder.queryForFirst();

        } catch (RuntimeException | SQLException e) {
            Timber.e(e, "Error to get last credit Left Adjustment TopUp");
        }

        return adjustmentTopUp;
    }

    @Override
    public void save(TopUpUpdatable model) {

        // The sent boolean is stored as 1 or 0, and the datetime is stored in epoch milliseconds.
        TopUp topUpSC = new TopUp.Builder(model.getRelationLinePlanId(), model.getTopUpType())
                .setId(model.getId())
                .setCreditLeft(model.getCreditLeft())
                .setIsSentToSC(model.isSentToSC() ? 1 : 0)
                .setTopUp(model.getTopUpAmount())
                .setTopUpDatetime(model.getTopUpDatetime().getMillis()).build();

        saveRaw(topUpSC);
    }

    @Nullable
    @Override
    public String getSentFieldName() {
        // Names the column that holds the sent flag, which getUnsentTopUps filters on for 0.
        return "status";
    }
}
