/*
 * Reads the free apps of one line plan from SQLite through ORMLite. Query helpers build a Where
 * filtered by the plan id held by the parent class, optionally narrowed by package name, and each
 * public method runs one query on it. getFreeConsumptionByDate instead runs raw SQL joining app
 * usage to the free app table and wraps the single result row in a ConsumptionReadable. Every
 * public method catches SQLException, logs it and returns a neutral value: an empty list, zero,
 * false or all-zero consumption.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps.datasources;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.InternetData;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.ConsumptionReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.RelationLinePlanDependentDataSource;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class SqliteFreeAppsDataSourceByRelationLinePlan extends RelationLinePlanDependentDataSource
        implements FreeAppsDataSource {

    public SqliteFreeAppsDataSourceByRelationLinePlan(RelationLinePlan relationLinePlan) {
        super(relationLinePlan);
    }

    public SqliteFreeAppsDataSourceByRelationLinePlan(int relationLinePlanId) {
        super(relationLinePlanId);
    }

    // region private DAO
    private RuntimeExceptionDao<CustomFreeApp, Integer> getDao() {
        // Fetched from the DatabaseHelper singleton on each call rather than stored in a field.
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(CustomFreeApp.class);
    }

    private Where<CustomFreeApp, Integer> getWhereIsFreeApp(String packageName) throws SQLException {
        // Starts from the plan filter so a package match only counts within this line plan; and()
        // joins the plan clause with the eq clause that follows.
        Where<CustomFreeApp, Integer> where = getWhereRelationLinePlan();
        where.and();

        where.eq("package_name", packageName);
        return where;
    }

    private Where<CustomFreeApp, Integer> getWhereRelationLinePlan() throws SQLException {
        return getDao().queryBuilder().where()
                .eq("id_rel_line_plan", getRelationLinePlanId());
    }
    // endregion

    // region FreeAppsDataSource
    @Override
    public List<CustomFreeApp> getFreeApps() {
        // Collections.emptyList is immutable, so on a query failure callers get an empty list they
        // must not modify.
        List<CustomFreeApp> freeApps = Collections.emptyList();
        try {
            freeApps = getWhereRelationLinePlan().query();
        } catch (SQLException e) {
            Timber.e(e, "getAllByRelationLinePlan");
        }

        return freeApps;
    }

    @Override
    public int getFreeAppsCount() {
        int numberOfApps = 0;
        try {
            // countOf returns a long and the cast narrows it to int, so only counts up to
            // Integer.MAX_VALUE come through unchanged.
            long numberOfAppsLong = getWhereRelationLinePlan().countOf();
            numberOfApps = (int) numberOfAppsLong;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return numberOfApps;
    }

    @Override
    public ConsumptionReadable getFreeConsumptionByDate(long iniDateTimeMillis, long endDateTimeMillis) {
        String[] consumption = null;
        try {
            // IFNULL turns the NULL that SUM yields over zero matched rows into 0, so the row
            // always parses as numbers. BETWEEN includes both ends: with 1000 and 2000, usage rows
            // dated exactly 1000 or 2000 are counted. The join keeps only usage of packages listed
            // for this plan.
            String rawQuery = "SELECT " +
                    "IFNULL(SUM(mobile_bytes_received),0), " +
                    "IFNULL(SUM(mobile_bytes_sent),0), " +
                    "IFNULL(SUM(wifi_bytes_received),0), " +
                    "IFNULL(SUM(wifi_bytes_sent),0), " +
                    "IFNULL(SUM(roaming_bytes_received),0), " +
                    "IFNULL(SUM(roaming_bytes_sent), 0) " +
                    "FROM app_usage au " +
                    "INNER JOIN custom_free_app fa " +
                    "ON au.app_package = fa.package_name " +
                    "WHERE fa.id_rel_line_plan = " + getRelationLinePlanId() + " " +
                    "AND date BETWEEN " + iniDateTimeMillis + " AND " + endDateTimeMillis;

            // getFirstResult yields the single aggregate row as strings, in the same column order
            // as the SELECT list.
            consumption = (String[]) InternetData.getDao().queryRaw(rawQuery).getFirstResult();
        } catch (SQLException exception) {
            Timber.e(exception, "Error getFreeConsumptionMBInCurrentPeriod");
        }

        // consumption stays null when the query failed, which the wrapper turns into all-zero
        // values.
        return new WrappedConsumptionFromRawResults(consumption);
    }

    @Override
    public boolean isFree(String appPackage) {
        boolean isFree = false;
        //check free
        try {
            // Counts rows matching both plan id and package name; any count above zero means free,
            // so duplicate rows still give true.
            if (getWhereIsFreeApp(appPackage).countOf() > 0) {
                isFree = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isFree;
    }
    // endregion

    private static class WrappedConsumptionFromRawResults implements ConsumptionReadable {

        private long mobileBytesReceived;

        private long mobileBytesSent;

        private long wifiBytesReceived;

        private long wifiBytesSent;

        private long roamingBytesReceived;

        private long roamingBytesSent;

        /**
         * Indices 0 to 5 follow the SELECT column order: mobile, wifi, roaming, each received then
         * sent. A null array leaves every field at its default of 0.
         */
        private WrappedConsumptionFromRawResults(String[] rawResults) {
            if (rawResults != null) {
                mobileBytesReceived = Long.parseLong(rawResults[0]);
                mobileBytesSent = Long.parseLong(rawResults[1]);
                wifiBytesReceived = Long.parseLong(rawResults[2]);
                wifiBytesSent = Long.parseLong(rawResults[3]);
                roamingBytesReceived = Long.parseLong(rawResults[4]);
                roamingBytesSent = Long.parseLong(rawResults[5]);
            }
        }

        @Override
        public long getMobileBytesIn() {
            return mobileBytesReceived;
        }

        @Override
        public long getMobileBytesOut() {
            return mobileBytesSent;
        }

        @Override
        public long getRoamingBytesIn() {
            return roamingBytesReceived;
        }

        @Override
        public long getRoamingBytesOut() {
            return roamingBytesSent;
        }

        @Override
        public long getWifiBytesIn() {
            return wifiBytesReceived;
        }

        @Override
        public long getWifiBytesOut() {
            return wifiBytesSent;
        }
    }
}
