/*
 * ORMLite entity for the internet_data table: one row holds wifi, mobile and roaming bytes sent
 * and received, a price, a status and a date, linked to a plan and a line-plan relation. Static
 * helpers get the DAO from the DatabaseHelper singleton, delete rows dated at or before a cutoff,
 * and compute a recency-weighted average of monthly mobile usage in MB for the current relation.
 * Byte counts are stored as doubles and converted to MB with 1024 * 1024.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;


import timber.log.Timber;

/**
 * The table name is also read from this annotation by getMobileDataWeightedAverageInMB, so the raw
 * query follows any rename.
 */
@DatabaseTable(tableName = "internet_data")
public class InternetData {

    /**
     * Column names shared by the field annotations and the queries; changing one renames the
     * column in the schema.
     */
    public static final String FIELD_COUNTS_LIMIT = "counts_limit";
    public static final String FIELD_COUNTS_MINIMUM_CONSUMPTION = "counts_minimum_consumption";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_ID_PLAN = "id_plan";
    public static final String FIELD_ID_RELATION_LINE_PLAN = "id_rel_line_plan";
    public static final String FIELD_MOBILE_RECEIVED = "mobile_received";
    public static final String FIELD_MOBILE_SENT = "mobile_sent";
    public static final String FIELD_PRICE = "price";
    public static final String FIELD_ROAMING_RECEIVED = "roaming_received";
    public static final String FIELD_ROAMING_SENT = "roaming_sent";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_WIFI_RECEIVED = "wifi_received";
    public static final String FIELD_WIFI_SENT = "wifi_sent";

    /**
     * Binary units: MB_EQUIVALENCE_BYTES works out to 1024 * 1024 = 1048576.
     */
    public static final double KB_EQUIVALENCE_BYTES = 1024.0;

    /**
     * New rows start as STATUS_NOT_SENT through the status field initializer.
     */
    public static final int STATUS_NOT_SENT = 0;
    public static final int STATUS_SENT = 1;

    public static final int WIFI = 1;
    /**
     * Derived from WIFI, so MOBILE is 2.
     */
    public static final int MOBILE = WIFI + 1;

    public static final double MB_EQUIVALENCE_KB = KB_EQUIVALENCE_BYTES;
    public static final double MB_EQUIVALENCE_BYTES = MB_EQUIVALENCE_KB * KB_EQUIVALENCE_BYTES;

    /**
     * The cutoff is inclusive: rows whose date is less than or equal to olderDate are removed, and
     * a failure is only logged.
     */
    public static void deleteByOlderDate(long olderDate) {
        DeleteBuilder<InternetData, Integer> deleteBuilder = InternetData.getDao().deleteBuilder();
        try {
            Where<InternetData, Integer> where = deleteBuilder.where();
            where.le(FIELD_DATE, olderDate);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Timber.e(e, "Error deleting older InternetData data");
        }
    }

    /**
     * Same inclusive condition as deleteByOlderDate; a failure only prints the stack trace.
     */
    public static void deleteUntilDate(long untilDate){
        DeleteBuilder<InternetData, Integer> deleteBuilder = InternetData.getDao().deleteBuilder();
        try {
            Where<InternetData, Integer> where = deleteBuilder.where();
            where.le(FIELD_DATE, untilDate);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static RuntimeExceptionDao<InternetData, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(InternetData.class);
    }

    /**
     * allowGeneratedIdInsert lets an id set with setId be inserted as given; otherwise the
     * database assigns one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;
    /**
     * Foreign fields store only the referenced id, and canBeNull = false makes both columns NOT
     * NULL.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_ID_PLAN, foreign = true)
    private Plan plan;
    @DatabaseField(canBeNull = false, columnName = FIELD_ID_RELATION_LINE_PLAN, foreign = true)
    private RelationLinePlan relationLinePlan;//TABLE relation_line_plan
    @DatabaseField(columnName = FIELD_COUNTS_LIMIT)
    private int countsLimit;
    @DatabaseField(columnName = FIELD_COUNTS_MINIMUM_CONSUMPTION)
    private double countsMinimumConsumption;
    @DatabaseField(columnName = FIELD_WIFI_RECEIVED)
    private double wifiReceived;
    @DatabaseField(columnName = FIELD_WIFI_SENT)
    private double wifiSent;
    @DatabaseField(columnName = FIELD_MOBILE_RECEIVED)
    private double mobileReceived;
    @DatabaseField(columnName = FIELD_MOBILE_SENT)
    private double mobileSent;
    @DatabaseField(columnName = FIELD_ROAMING_RECEIVED)
    private double roamingReceived;
    @DatabaseField(columnName = FIELD_ROAMING_SENT)
    private double roamingSent;
    @DatabaseField(columnName = FIELD_PRICE)
    private double price;
    /**
     * Without a columnName, ORMLite uses the field names status and date, which match FIELD_STATUS
     * and FIELD_DATE.
     */
    @DatabaseField
    private int status = STATUS_NOT_SENT;
    @DatabaseField
    private long date;

    public double getCountsMinimumConsumption() {
        return countsMinimumConsumption;
    }

    public long getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public double getMobileBytes() { return mobileReceived + mobileSent; }

    /**
     * For example, 2097152 bytes give 2097152 / 1048576 = 2.0 MB.
     */
    public double getMobileMB() { return getMobileBytes() / MB_EQUIVALENCE_BYTES; }

    public double getMobileReceived() {
        return mobileReceived;
    }

    public double getMobileSent() {
        return mobileSent;
    }

    /**
     * Ignores the stored plan field: the relation is refreshed and its active plan returned, or
     * null when no relation is set.
     */
    public BasePlan getPlan() {
        BasePlan basePlan = null;
        if (relationLinePlan != null){
            relationLinePlan.refresh();
            basePlan = relationLinePlan.getActivePlan();
        }
        return basePlan;
    }

    public double getPrice() {
        return price;
    }

    public RelationLinePlan getRelationLinePlan() {
        return relationLinePlan;
    }

    public double getRoamingReceived() {
        return roamingReceived;
    }

    public double getRoamingSent() {
        return roamingSent;
    }

    public int getStatus() {
        return status;
    }

    public double getWifiReceived() {
        return wifiReceived;
    }

    public double getWifiSent() {
        return wifiSent;
    }

    public void setCountsMinimumConsumption(double countsMinimumConsumption) {
        this.countsMinimumConsumption = countsMinimumConsumption;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobileReceived(double mobileReceived) {
        this.mobileReceived = mobileReceived;
    }

    public void setMobileSent(double mobileSent) {
        this.mobileSent = mobileSent;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRelationLinePlan(RelationLinePlan relationLinePlan) {
        this.relationLinePlan = relationLinePlan;
    }

    public void setRoamingReceived(double roamingReceived) {
        this.roamingReceived = roamingReceived;
    }

    public void setRoamingSent(double roamingSent) {
        this.roamingSent = roamingSent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWifiReceived(double wifiReceived) {
        this.wifiReceived = wifiReceived;
    }

    public void setWifiSent(double wifiSent) {
        this.wifiSent = wifiSent;
    }

    /**
     * Returns whole megabytes, or 0 when there is no current relation or no usable month.
     */
    public static long getMobileDataWeightedAverageInMB() {

        long weightedAverageTotal = 0;
        // 182.5 days, measured back from the current time.
        final long WEIGHTED_AVERAGE_INTERVAL_IN_MILLIS = 15768000000L; //182.5 days or 6 months
        // Months with fewer rows than this in the whole table are left out of the average.
        final int MIN_DATA_PER_MONTH = 28;

        RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();
        if (currentRelationLinePlan != null) {

            // Mobile bytes summed per month over the last 182.5 days of the current line
            // plan. A month is dropped when the whole table, across all plans, holds
            // fewer than 28 rows for it.
            String weightedAverageQuery = "SELECT"
                    + " round(sum(mobile_sent + mobile_received), 2) as bytes,"
                    + " strftime('%Y-%m', date/1000, 'unixepoch', 'localtime') as month"
                    + " FROM " + InternetData.class.getAnnotation(DatabaseTable.class).tableName()
                    + " WHERE " + InternetData.FIELD_ID_RELATION_LINE_PLAN + " = " + currentRelationLinePlan.getId()
                    + " AND " + InternetData.FIELD_DATE
                    + " >=  (strftime('%s','now') * 1000)  - " + WEIGHTED_AVERAGE_INTERVAL_IN_MILLIS
                    + " and month not in (select strftime('%Y-%m', date /1000, 'unixepoch', 'localtime') as month"
                    + " from " + InternetData.class.getAnnotation(DatabaseTable.class).tableName()
                    + " group by month"
                    + " having count(*) < " + MIN_DATA_PER_MONTH + ")"
                    + " group by month"
                    + " order by max(date) desc;";

            // The RuntimeExceptionDao rethrows SQL failures as unchecked exceptions, so a bad
            // query aborts this method.
            GenericRawResults<String[]> dataList = InternetData.getDao().queryRaw(weightedAverageQuery);

            int i = 0;
            // Weights fall geometrically from the newest month: 1, about 0.71, then about 0.504.
            // The index advances even for a null row, so later months keep their place.
            float lambda = 0.71F;
            double totalFactorSum = 0;
            for (String[] site : dataList) {
                if (site[0] != null) {
                    double factor = Math.pow(lambda, i);
                    totalFactorSum += factor;
                    // Each weighted term is truncated to long before it is added.
                    weightedAverageTotal += (long) (Double.parseDouble(site[0]) * factor);
                }
                i++;
            }

            if (weightedAverageTotal > 0 && totalFactorSum > 0) {
                // With 2097152 bytes newest and 1048576 bytes the month before, the total is about
                // 2097152 + 744488 = 2841640, divided by about 1.71 gives 1661777 bytes.
                weightedAverageTotal = (long) (weightedAverageTotal / totalFactorSum);
                // The compound assignment divides as a double and truncates back to long, so
                // 1661777 bytes become 1 MB.
                weightedAverageTotal /= MB_EQUIVALENCE_BYTES;
            }
        }

        return weightedAverageTotal;
    }
}
