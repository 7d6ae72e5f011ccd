/*
 * Persists Wi-Fi, mobile and roaming traffic counters, together with a price, an epoch-millisecond
 * date and links to a plan and a line-plan relation, through an ORMLite DAO from DatabaseHelper.
 * Static helpers query, delete and sum these rows by date. bill() recomputes the price column from
 * the current plan's data limit and data price, either with SQL updates over every row or, for one
 * limit periodicity, row by row across computed billing periods. createInternetDataSendingPackages
 * picks unsent rows dated before today, serializes them in groups of ten to compact JSON through
 * toJson and toJSONArray, hands each group to SendingPackage and flips the rows to sent.
 * parseFromJSONObject reads a different key set back into rows already marked sent.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.MutableDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The table name given here is also read through the annotation by
 * getInternetDataConsumptionFromDate, so renaming it changes that raw query as well.
 */
@DatabaseTable(tableName = "internet_data")
public class InternetData {

    // DATABASE FIELDS
    public static final String FIELD_DATE = "date";
    /**
     * These names are used both in query builders and in raw SQL strings, so each must match the
     * column its annotated field maps to; date and status map by field name.
     */
    public static final String FIELD_ID_PLAN = "id_plan";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_COUNTS_MINIMUM_CONSUMPTION = "counts_minimum_consumption";
    public static final String FIELD_COUNTS_LIMIT = "counts_limit";
    public static final String FIELD_WIFI_SENT = "wifi_sent";
    public static final String FIELD_WIFI_RECEIVED = "wifi_received";
    public static final String FIELD_MOBILE_SENT = "mobile_sent";
    public static final String FIELD_MOBILE_RECEIVED = "mobile_received";
    public static final String FIELD_PRICE = "price";
    public static final String FIELD_ID_RELATION_LINE_PLAN = "id_rel_line_plan";
    public static final String FIELD_ROAMING_RECEIVED = "roaming_received";
    public static final String FIELD_ROAMING_SENT = "roaming_sent";

    // CONTANTS
    public static final int STATUS_NOT_SENT = 0;
    /**
     * The field default gives new rows STATUS_NOT_SENT; markDataAsSent and parseFromJSONObject set
     * STATUS_SENT.
     */
    public static final int STATUS_SENT = 1;
    /**
     * Bytes per megabyte, 1048576; the byte columns are divided by it before being compared with a
     * limit's megabytes or multiplied by a per-megabyte price.
     */
    public static final double MB_EQUIVALENCE_BYTES = 1024 * 1024;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    // JSON
    private static final String JSON_COUNTS_MINIMUM_CONSUMPTION = "cmc";
    /**
     * Short keys for the upload JSON built by toJson. parseFromJSONObject reads date, price and
     * the count fields with the same keys, but it takes the plan id from "t" rather than
     * JSON_PLAN.
     */
    private static final String JSON_COUNTS_LIMIT = "cl";
    private static final String JSON_PLAN = "p";
    private static final String JSON_DATE = "d";
    private static final String JSON_PRICE = "pr";
    private static final String JSON_WIFI_SENT = "ws";
    private static final String JSON_WIFI_RECEIVED = "wr";
    private static final String JSON_MOBILE_SENT = "ms";
    private static final String JSON_MOBILE_RECEIVED = "mr";

    /**
     * With allowGeneratedIdInsert, ORMLite keeps an id already set on the object when inserting
     * and generates one when it is left at zero.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    private int id;

    /**
     * Epoch milliseconds, compared against Joda getMillis() values; the column name comes from the
     * field name and equals FIELD_DATE.
     */
    @DatabaseField
    private long date;

    /**
     * Foreign field: the column stores only the plan id, and loaded objects carry just that id
     * unless refreshed.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "id_plan")
    private Plan plan;
    
    @DatabaseField(columnName = FIELD_COUNTS_MINIMUM_CONSUMPTION)
    private double countsMinimumConsumption;

    @DatabaseField(columnName = FIELD_COUNTS_LIMIT)
    private int countsLimit;

    @DatabaseField
    private int status = STATUS_NOT_SENT;

    /**
     * Also a foreign field. toJson refreshes it before reading its device link, and
     * getDataNotSentBeforeToday skips rows where this column is null.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "id_rel_line_plan")
    private RelationLinePlan relationLinePlan;

    /**
     * Traffic counters in bytes, summed per column by the sum helpers and halved in place by
     * updateDataBytesToHalf.
     */
    @DatabaseField(columnName = FIELD_WIFI_SENT)
    private double wifiSent;

    @DatabaseField(columnName = FIELD_WIFI_RECEIVED)
    private double wifiReceived;

    @DatabaseField(columnName = FIELD_MOBILE_SENT)
    private double mobileSent;

    @DatabaseField(columnName = FIELD_MOBILE_RECEIVED)
    private double mobileReceived;

    /**
     * Roaming counters count in getBytesConsumedFromMobile, but the billing SQL and
     * billByLimitWithMonthlyPeriodicity use only the mobile columns.
     */
    @DatabaseField(columnName = FIELD_ROAMING_SENT)
    private double roamingSent;

    @DatabaseField(columnName = FIELD_ROAMING_RECEIVED)
    private double roamingReceived;

    /**
     * Written by the bill() paths; summed raw by getInternetDataConsumptionFromDate and per plan
     * by getPriceByDateAndPlan.
     */
    @DatabaseField(columnName = FIELD_PRICE)
    private double price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public double getCountsMinimumConsumption() {
        return countsMinimumConsumption;
    }

    public void setCountsMinimumConsumption(double countsMinimumConsumption) {
        this.countsMinimumConsumption = countsMinimumConsumption;
    }

    public int getCountsLimit() {
        return countsLimit;
    }

    public void setCountsLimit(int countsLimit) {
        this.countsLimit = countsLimit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RelationLinePlan getRelationLinePlan() {
        return relationLinePlan;
    }

    public void setRelationLinePlan(RelationLinePlan relationLinePlan) {
        this.relationLinePlan = relationLinePlan;
    }

    public double getWifiSent() {
        return wifiSent;
    }

    public void setWifiSent(double wifiSent) {
        this.wifiSent = wifiSent;
    }

    public double getWifiReceived() {
        return wifiReceived;
    }

    public void setWifiReceived(double wifiReceived) {
        this.wifiReceived = wifiReceived;
    }

    public double getMobileSent() {
        return mobileSent;
    }

    public void setMobileSent(double mobileSent) {
        this.mobileSent = mobileSent;
    }

    public double getMobileReceived() {
        return mobileReceived;
    }

    public void setMobileReceived(double mobileReceived) {
        this.mobileReceived = mobileReceived;
    }

    public double getRoamingSent() {
        return roamingSent;
    }

    public void setRoamingSent(double roamingSent) {
        this.roamingSent = roamingSent;
    }

    public double getRoamingReceived() {
        return roamingReceived;
    }

    public void setRoamingReceived(double roamingReceived) {
        this.roamingReceived = roamingReceived;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Each call asks DatabaseHelper's singleton for the DAO; every static helper and save() go
     * through it.
     */
    public static RuntimeExceptionDao<InternetData, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(InternetData.class);
    }

    /**
     * If the data status is "not sent" then create a sending
     * package and set the status as "sent".
     * Each package holds up to 10 objects.
     */
    public static void createInternetDataSendingPackages(boolean sendAll) {

        // Only rows that are still unsent, have a line-plan relation and are dated before the
        // start of today are picked up, so today's row stays open.
        List<InternetData> internetDataToSend = InternetData.getDataNotSentBeforeToday();
        int internetDataListSize = internetDataToSend.size();
        int limit = 10; // package send limit
        if (internetDataListSize > 0) {

            // Only full packages are built by default, and the remainder waits unless sendAll is
            // set. With 23 rows, 23 / 10 = 2 packages with a rest of 3. With sendAll this becomes
            // 3 packages, the last covering indices 20 to 22. Without sendAll, rows 20 to 22 stay
            // unsent for a later call.
            int totalPackageToSend = internetDataListSize / limit;
            int rest = internetDataListSize % limit;

            if (sendAll && rest > 0) {
                totalPackageToSend += 1;
            }

            for (int i = 0; i < totalPackageToSend; i++) {

                // Package i spans indices i*10 to i*10+9. The two checks below pull the end back
                // to the last list index for a short final package, so subList never runs past the
                // size.
                int initialIndex = 0 + (i * limit);
                int finalIndex = initialIndex + limit - 1;

                if (sendAll && finalIndex > internetDataListSize) {
                    finalIndex = internetDataListSize - 1;
                }

                if ((finalIndex + 1) > internetDataToSend.size()) {
                    finalIndex = internetDataToSend.size() - 1;
                }

                // The sub-list is copied, so clearing it after use leaves the source list
                // untouched.
                ArrayList<InternetData> subListInternetData = new ArrayList<>(internetDataToSend.subList(initialIndex, finalIndex + 1));
                String jSONArrayString = InternetData.toJSONArray(subListInternetData).toString();
                SendingPackage.createSendingPackage(3, jSONArrayString);
                // Every row in the group is marked sent after the package is created, including
                // rows that toJson turned into null and left out of the JSON.
                InternetData.markDataAsSent(subListInternetData);
                subListInternetData.clear();
            }

        }
    }

    private static List<InternetData> getDataNotSentBeforeToday() {

        List<InternetData> datas = null;
        try {

            // Start of today in the device's default time zone; the lt below excludes rows at or
            // after it.
            long todayTimestamp = DateTime.now().withTimeAtStartOfDay().getMillis();

            Where<InternetData, ?> where = getDao().queryBuilder().where();
            where.eq(InternetData.FIELD_STATUS, STATUS_NOT_SENT);
            where.and();
            where.lt(InternetData.FIELD_DATE, todayTimestamp);
            where.and();
            where.isNotNull(InternetData.FIELD_ID_RELATION_LINE_PLAN);
            // Returns the list, possibly empty, or null if the query throws.
            datas = where.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return datas;
    }

    private JSONObject toJson() {

        JSONObject data = null;

        try {

            // Returns null when there is no relation or the relation has no device link, and
            // toJSONArray drops those rows.
            if (relationLinePlan != null) {
                // Foreign objects come back holding only their id, so refresh() loads the relation
                // from the database before its device link is read.
                relationLinePlan.refresh();
                if (relationLinePlan.getRelationWeplanDevice() != null) {
                    data = new JSONObject();
                    // Roaming counters and status are not written, and the plan id is added only
                    // when a plan is set.
                    data.put("rwd", relationLinePlan.getRelationWeplanDevice().getId());
                    if (plan != null) {
                        data.put(JSON_PLAN, plan.getId());
                    }
                    data.put(JSON_COUNTS_MINIMUM_CONSUMPTION, countsMinimumConsumption);
                    data.put(JSON_COUNTS_LIMIT, countsLimit);
                    data.put(JSON_WIFI_SENT, wifiSent);
                    data.put(JSON_WIFI_RECEIVED, wifiReceived);
                    data.put(JSON_MOBILE_SENT, mobileSent);
                    data.put(JSON_MOBILE_RECEIVED, mobileReceived);
                    data.putOpt(JSON_PRICE, price);
                    data.putOpt(JSON_DATE, date);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    public static JSONArray toJSONArray(ArrayList<InternetData> datas) {

        JSONArray internetDataJSONArray = new JSONArray();
        int internetDataListSize = datas.size();

        // Order follows the input list. Null results from toJson are skipped, so the array can be
        // shorter than the list.
        for (int i = 0; i < internetDataListSize; i++) {
            JSONObject internetDataJSON = datas.get(i).toJson();
            if (internetDataJSON != null) {
                internetDataJSONArray.put(internetDataJSON);
            }
        }

        return internetDataJSONArray;
    }

    public static void markDataAsSent(final List<InternetData> datas) {

        RuntimeExceptionDao<InternetData, Integer> dao = getDao();
        // callBatchTasks runs all the saves as one batch through the DAO, and each row is written
        // with createOrUpdate via save().
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                for (InternetData data : datas) {
                    data.setStatus(STATUS_SENT);
                    data.save();
                }
                return null;
            }
        });
    }

    public static int getInternetDataConsumptionFromDate(long startTimestamp, long endTimestamp) {

        int total = 0;
        // Both date bounds are exclusive here, unlike the between used elsewhere. An endTimestamp
        // of 0 or less leaves the range open-ended.
        String query = "SELECT sum(" + FIELD_PRICE + ") FROM " + InternetData.class.getAnnotation(DatabaseTable.class).tableName()
                + " WHERE " + FIELD_DATE + " > '" + startTimestamp + "'";

        if (endTimestamp > 0) {
            query += " AND " + InternetData.FIELD_DATE + " < '" + endTimestamp + "'";
        }

        GenericRawResults<String[]> dataList = InternetData.getDao().queryRaw(query);
        for (String[] site : dataList) {
            // SUM yields null when no row matches, which leaves total at 0. Otherwise the cast
            // truncates, so a sum of 12.9 returns 12.
            if (site[0] != null) {
                // the price column is real, so the sum may have decimals
                total = (int) Double.parseDouble(site[0]);
            }
        }

        return total;
    }

    public static List<InternetData> getListByDate(Interval dateInterval) {

        List<InternetData> result = null;
        try {
            // Results come newest first.
            Where<InternetData, Integer> where = InternetData.getDao().queryBuilder().orderBy(InternetData.FIELD_DATE, false).where();

            // between is inclusive on both ends. An interval ending at or before epoch zero falls
            // back to every row from the start onward.
            if (dateInterval.getEndMillis() > 0) {
                where.between(InternetData.FIELD_DATE, dateInterval.getStartMillis(), dateInterval.getEndMillis());
            } else {
                where.ge(InternetData.FIELD_DATE, dateInterval.getStartMillis());
            }

            where.or(
                    where.ge(InternetData.FIELD_MOBILE_RECEIVED, 0),
                    where.ge(InternetData.FIELD_MOBILE_SENT, 0)
            );

            where.and(2);

            // By this point the where holds date clause AND (mobile_received >= 0 OR mobile_sent
            // >= 0): or() combined the two mobile clauses, and and(2) joined that group with the
            // date clause. Null is returned on SQLException.
            result = where.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static InternetData getDataByDate(long dateTimestamp) {

        InternetData data = null;

        Where<InternetData, ?> where = getDao().queryBuilder().where();
        PreparedQuery<InternetData> query;
        try {
            where.eq(InternetData.FIELD_DATE, dateTimestamp);
            query = where.prepare();
            // Only the first row with exactly this date is returned; the result is null when none
            // matches or the query fails.
            data = getDao().queryForFirst(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return data;
    }

    public static void deleteByDate(long timestamp) {
        DeleteBuilder<InternetData, Integer> deleteBuilder = InternetData.getDao().deleteBuilder();
        try {
            // Matches the exact timestamp only, so rows at other times on the same day remain.
            deleteBuilder.where().eq(InternetData.FIELD_DATE, timestamp);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteByDate(long startTimestamp, long endTimestamp) {
        DeleteBuilder<InternetData, Integer> deleteBuilder = InternetData.getDao().deleteBuilder();
        try {
            // between is inclusive, so rows exactly at either bound are deleted.
            deleteBuilder.where().between(InternetData.FIELD_DATE, startTimestamp, endTimestamp);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteUntilDate(long timestamp) {
        DeleteBuilder<InternetData, Integer> deleteBuilder = InternetData.getDao().deleteBuilder();
        try {
            // le includes rows exactly at timestamp.
            deleteBuilder.where().le(InternetData.FIELD_DATE, timestamp);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void updateDataBytesToHalf() {

        // Applies to every row, since there is no WHERE, and halves all six counters while leaving
        // prices unchanged.
        String query = "UPDATE internet_data SET mobile_received = mobile_received/2, mobile_sent = mobile_sent/2, "
                + "wifi_received = wifi_received/2, wifi_sent = wifi_sent/2, "
                + "roaming_received = roaming_received/2, roaming_sent = roaming_sent/2";
        getDao().updateRaw(query);

    }

    public void save() {
        // createOrUpdate inserts when no row has this id and updates otherwise; after an insert
        // the generated id is set on the object.
        getDao().createOrUpdate(this);
    }

    public static void saveBatch(final List<InternetData> array) {

        RuntimeExceptionDao<InternetData, Integer> dao = getDao();
        // All rows are written in one batch task, and the list itself is not changed.
        dao.callBatchTasks(new Callable<Void>() {

            @Override
            public Void call() throws Exception {

                for (InternetData obj : array) {
                    dao.createOrUpdate(obj);
                }

                return null;
            }
        });
    }

    public static List<InternetData> parseFromJSONArray(JSONArray JSONitems) throws JSONException {

        List<InternetData> internetData = new ArrayList<InternetData>();

        try {
            for (int i = 0; i < JSONitems.length(); i++) {
                // parseFromJSONObject catches its own errors and returns null, so a bad element
                // adds a null entry. Only a failure reading the array itself, such as a non-object
                // element, makes the whole result null.
                internetData.add(InternetData.parseFromJSONObject(JSONitems.getJSONObject(i)));
            }
        } catch (Exception e) {
            internetData = null;
            e.printStackTrace();
        }

        return internetData;
    }

    public static InternetData parseFromJSONObject(JSONObject JSONobject) {

        InternetData data = new InternetData();

        try {

            // Price is read with getLong, so a fractional value in the JSON loses its decimals.
            // The byte counters are not read and stay 0.
            data.date = JSONobject.getLong(JSON_DATE);
            data.price = JSONobject.getLong(JSON_PRICE);

            // The plan id comes from key "t". An unknown id leaves plan null, and the relation
            // lookup below still runs with that null plan.
            int idPlan = JSONobject.getInt("t");
            Plan plan = Plan.getById(idPlan);
            if (plan != null) {
                data.plan = plan;
            }

            // getInt truncates a fractional countsMinimumConsumption.
            data.countsMinimumConsumption = JSONobject.getInt(JSON_COUNTS_MINIMUM_CONSUMPTION);
            data.countsLimit = JSONobject.getInt(JSON_COUNTS_LIMIT);

            RelationLinePlan relationLinePlan = RelationLinePlan.getMostRecentRelationByPlan(plan);

            if (relationLinePlan != null) {
                data.relationLinePlan = relationLinePlan;
            }

            // Parsed rows are marked sent so that the unsent-row query does not pick them up for
            // upload.
            data.status = STATUS_SENT;

        } catch (Exception e) {
            // Any missing key or failed lookup discards the whole object.
            data = null;
            e.printStackTrace();
        }

        return data;
    }

    public static double sumBytesFromDate(Interval dateInterval) {

        // Adds six separate sumBytes results for the interval, one per counter column;
        // getBytesConsumedFromMobile is the same sum without the Wi-Fi columns.
        double wifiSent = InternetData.sumBytes(FIELD_WIFI_SENT, dateInterval);
        double wifiReceiver = InternetData.sumBytes(FIELD_WIFI_RECEIVED, dateInterval);
        double mobileSent = InternetData.sumBytes(FIELD_MOBILE_SENT, dateInterval);
        double mobileReceiver = InternetData.sumBytes(FIELD_MOBILE_RECEIVED, dateInterval);
        double roamingSent = InternetData.sumBytes(FIELD_ROAMING_SENT, dateInterval);
        double roamingReceiver = InternetData.sumBytes(FIELD_ROAMING_RECEIVED, dateInterval);

        return wifiSent + wifiReceiver + mobileSent + mobileReceiver + roamingSent + roamingReceiver;
    }

    public static void saveAcumulatedMBData(RelationLinePlan relationLinePlan, double acumulatedConsumption) {

        // Existing rows in the current billing period, or every row up to now when there is no
        // billing period, are removed so the new total replaces them instead of adding to them.
        Interval currentBillingPeriod = RelationLinePlan.getCurrentBillingPeriod();
        if (currentBillingPeriod != null) {
            InternetData.deleteByDate(currentBillingPeriod.getStartMillis(), currentBillingPeriod.getEndMillis());
        } else {
            InternetData.deleteUntilDate(DateTime.now().getMillis());
        }

        InternetData data = new InternetData();
        // The single new row is dated at the start of today, and the total is split evenly across
        // the two mobile counters. For example, 3000000 becomes 1500000 received and 1500000 sent,
        // so later sums and billing see the full amount. relationLinePlan must not be null because
        // its plan is read.
        data.setDate(DateTime.now().withTimeAtStartOfDay().getMillis());
        data.setMobileReceived(acumulatedConsumption / 2);
        data.setMobileSent(acumulatedConsumption / 2);
        data.setRelationLinePlan(relationLinePlan);
        data.setPlan(relationLinePlan.getPlan());
        data.save();
    }

    public static double getBytesConsumedFromMobile(Interval dateInterval) {
        double mobileSent = InternetData.sumBytes(FIELD_MOBILE_SENT, dateInterval);
        double mobileReceiver = InternetData.sumBytes(FIELD_MOBILE_RECEIVED, dateInterval);
        double roamingSent = InternetData.sumBytes(FIELD_ROAMING_SENT, dateInterval);
        double roamingReceiver = InternetData.sumBytes(FIELD_ROAMING_RECEIVED, dateInterval);

        return mobileSent + mobileReceiver + roamingSent + roamingReceiver;
    }

    public static void assignNewRelationLinePlan(List<InternetData> dataList, RelationLinePlan relationLinePlan) {
        // Changes only the objects in memory; callers must save them for the database to change.
        for (InternetData internetData : dataList) {
            internetData.setRelationLinePlan(relationLinePlan);
        }
    }

    public static void bill() {

        // Dispatches on the periodicity codes of the current plan's data limit and data price. No
        // current plan does nothing, and a plan without a data price sets every row's price to 0.
        // Code combinations not matched below leave prices as they are.
        Plan currentPlan = WeplanAccount.getCurrentPlan();

        if (currentPlan != null) {
            Limit dataPriceLimit = currentPlan.getDataPrice();
            if (dataPriceLimit != null) {
                Limit dataLimit = currentPlan.getDataLimit();
                if (dataLimit != null) {
                    // With a limit of periodicity 1, a price code of 3 selects the per-megabyte
                    // overage update and a code of 1 the flat charge on rows over the limit. A
                    // limit of periodicity 2 is billed row by row per billing period.
                    if (dataLimit.getPeriodicity() == 1) {
                        if (dataPriceLimit.getPeriodicity() == 3) {
                            updateDataPriceWhenDataPriceIsByMB(dataLimit, dataPriceLimit);
                        } else if (dataPriceLimit.getPeriodicity() == 1) {
                            updateDataPriceWhenDataPriceIsDaily(dataLimit, dataPriceLimit);
                        }
                    } else if (dataLimit.getPeriodicity() == 2) {
                        billByLimitWithMonthlyPeriodicity(dataLimit, dataPriceLimit, currentPlan);
                    }
                } else {
                    // Without a data limit, code 3 prices each row by its mobile megabytes and
                    // code 1 gives each row the flat price.
                    if (dataPriceLimit.getPeriodicity() == 3) {
                        updateDataPriceWhenThereIsNoDataLimitAndDataPriceIsByMB(dataPriceLimit);
                    } else if (dataPriceLimit.getPeriodicity() == 1) {
                        updateDataPriceWhenThereIsNoDataLimitAndDataPriceIsDaily(dataPriceLimit);
                    }
                }
            } else {
                resetDataPrice();
            }
        }
    }

    private static void billByLimitWithMonthlyPeriodicity(Limit dataLimit, Limit dataPriceLimit, Plan currentPlan) {

        // Every row processed below is reassigned to this relation when one exists, set to
        // currentPlan and saved.
        RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();

        ArrayList<Interval> billingPeriods = InternetData.getBillingPeriodsByInternetData();
        if (billingPeriods != null) {
            for (Interval billingPeriod : billingPeriods) {
                // getListByDate returns rows newest first, so the dataLimit.getMb() allowance is
                // used up in that order, and the rows reached after it is exceeded carry the
                // charge.
                List<InternetData> internetDataList = InternetData.getListByDate(billingPeriod);
                double accumulatedConsumptionByPeriod = 0;
                double accumulatedConsumptionByPeriodBilled = 0;
                double accumulatedTotalByPeriod = 0;
                for (InternetData internetData : internetDataList) {
                    // Only the mobile counters count toward the limit. Worked example with a 100
                    // MB limit, priceMb 5 and rows of 60, 50 and 30 MB: at 60 MB the row is within
                    // the limit, so its price is 0. At 110 MB it is over by 10, so the price is
                    // (10 - 0) * 5 = 50 and billed becomes 10. At 140 MB it is over by 40, so the
                    // price is (40 - 10) * 5 = 150 and billed becomes 40. The period total is 200.
                    accumulatedConsumptionByPeriod += (internetData.getMobileReceived() + internetData.getMobileSent()) / MB_EQUIVALENCE_BYTES;
                    if (accumulatedConsumptionByPeriod > dataLimit.getMb()) {
                        double significantAcumulatedConsumptionByPeriodBilled = accumulatedConsumptionByPeriod - dataLimit.getMb();
                        double price = (significantAcumulatedConsumptionByPeriodBilled - accumulatedConsumptionByPeriodBilled) * dataPriceLimit.getPriceMb();
                        accumulatedTotalByPeriod += price;
                        internetData.setPrice(price);
                        // This sets billed to the overage so far, so each row pays only for the
                        // megabytes it added past the limit.
                        accumulatedConsumptionByPeriodBilled += significantAcumulatedConsumptionByPeriodBilled - accumulatedConsumptionByPeriodBilled;
                    } else {
                        internetData.setPrice(0);
                    }
                    if (currentRelationLinePlan != null) {
                        internetData.setRelationLinePlan(currentRelationLinePlan);
                    }
                    internetData.setPlan(currentPlan);
                    internetData.save();
                }

                Timber.d("Billing period from %s to %s. Total MB = %s. Total = %s",
                        billingPeriod.getStartMillis(),
                        billingPeriod.getEndMillis(),
                        accumulatedConsumptionByPeriod,
                        accumulatedTotalByPeriod / 100
                );
            }
        }
    }

    private static void resetDataPrice() {
        UpdateBuilder<InternetData, Integer> updateBuilder = InternetData.getDao().updateBuilder();
        try {
            // There is no WHERE clause, so every row's price becomes 0.
            updateBuilder.updateColumnValue(FIELD_PRICE, 0);
            updateBuilder.update();
        } catch (SQLException e) {
            Timber.e("resetDataPrice SqlException: ", e);
        }
    }

    private static void updateDataPriceWhenDataPriceIsByMB(Limit dataLimit, Limit dataPriceLimit) {

        // Priced per row, not accumulated: a row with 3 MB of mobile traffic against a 1 MB limit
        // and priceMb 10 gets (3 - 1) * 10 = 20. Rows at or under the limit keep whatever price
        // they had.
        String query = "UPDATE internet_data SET"
                + " price = (((mobile_received + mobile_sent)/" + MB_EQUIVALENCE_BYTES + ") - " + dataLimit.getMb() + ") * " + dataPriceLimit.getPriceMb()
                + " WHERE ((mobile_received + mobile_sent)/" + MB_EQUIVALENCE_BYTES + ") > " + dataLimit.getMb();

        Timber.d("Query updateDataPriceWhenDataPriceIsByMB", query);

        getDao().updateRaw(query);
    }

    private static void updateDataPriceWhenDataPriceIsDaily(Limit dataLimit, Limit dataPriceLimit) {

        // Rows over the limit get priceMb as a flat price however far over they are; the other
        // rows keep their previous price.
        String query = "UPDATE internet_data SET"
                + " price = " + dataPriceLimit.getPriceMb()
                + " WHERE ((mobile_received + mobile_sent)/" + MB_EQUIVALENCE_BYTES + ") > " + dataLimit.getMb();

        Timber.d("Query updateDataPriceWhenDataPriceIsDaily", query);

        getDao().updateRaw(query);
    }

    private static void updateDataPriceWhenThereIsNoDataLimitAndDataPriceIsByMB(Limit dataPriceLimit) {

        // Every row is priced; for example, 2 MB of mobile traffic at priceMb 10 gives 20.
        String query = "UPDATE internet_data SET"
                + " price = ((mobile_received + mobile_sent)/" + MB_EQUIVALENCE_BYTES + ") * " + dataPriceLimit.getPriceMb();

        Timber.d("Query updateDataPriceWhenThereIsNoDataLimitAndDataPriceIsByMB", query);

        getDao().updateRaw(query);
    }

    private static void updateDataPriceWhenThereIsNoDataLimitAndDataPriceIsDaily(Limit dataPriceLimit) {

        // Every row gets the same flat price, including rows with no traffic.
        String query = "UPDATE internet_data SET"
                + " price = " + dataPriceLimit.getPriceMb();

        Timber.d("Query updateDataPriceWhenThereIsNoDataLimitAndDataPriceIsDaily", query);

        getDao().updateRaw(query);
    }

    private static ArrayList<Interval> getBillingPeriodsByInternetData() {

        Timber.d("loadBillingPeriodsByInternetData");

        // The billing day comes from the current relation and falls back to 1 when there is none
        // or when the value lies outside 1 to 31.
        int billingDay = 1;
        RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
        if (relationLinePlan != null) {
            billingDay = relationLinePlan.getBillingDay();
        }

        if (billingDay < 1 || billingDay > 31) {
            billingDay = 1;
        }

        MutableDateTime mutableEndDate = new MutableDateTime();
        // A billing day beyond this month's length is capped to the month's last day; for example,
        // 31 becomes 30 in a 30-day month. The time is then set to midnight.
        if (billingDay > mutableEndDate.dayOfMonth().getMaximumValue()) {
            mutableEndDate.setDayOfMonth(mutableEndDate.dayOfMonth().getMaximumValue());
        } else {
            mutableEndDate.setDayOfMonth(billingDay);
        }
        mutableEndDate.setMillisOfDay(0);

        // Example with billing day 15: on the 20th the end moves to the 15th of next month at
        // midnight, and on the 10th it stays on the 15th of this month.
        if (DateTime.now().getDayOfMonth() >= billingDay) {
            // Si estqy en mes en el q hoy se factura, incluyo todos los dias de este mes
            mutableEndDate.addMonths(1);
        }

        // at most 6 billing periods are returned
        final int minumumPermanence = 6;
        long firstInternetDataDate = getFirstInternetDataDate();
        ArrayList<Interval> billingPeriods = new ArrayList<>();
        // Start keeps the midnight boundary while end steps back one millisecond, so consecutive
        // periods meet without overlap. The first period runs from the 15th at midnight to one
        // millisecond before the next 15th, and each pass moves both bounds back one month.
        MutableDateTime mutableStartDate = mutableEndDate.copy();
        mutableEndDate.addMillis(-1);
        // The do-while always returns at least one period. It stops once a period starts at or
        // before the oldest row's date; with an empty table that date is 0, so only the count cap
        // ends it.
        do {
            mutableStartDate.addMonths(-1);
            Interval billingPeriod = new Interval(mutableStartDate, mutableEndDate);
            billingPeriods.add(billingPeriod);
            mutableEndDate.addMonths(-1);
        } while (mutableStartDate.getMillis() > firstInternetDataDate && billingPeriods.size() < minumumPermanence);

        return billingPeriods;
    }

    private static long getFirstInternetDataDate() {

        long dateTimestamp = 0;
        try {
            String dateSelect = "MIN(date)";
            // MIN(date) is read as text from the first column of the raw result. It is null on an
            // empty table, which leaves 0, and 0 is also returned on SQLException.
            QueryBuilder<InternetData, Integer> minDateQueryBuilder = InternetData.getDao().queryBuilder().selectRaw(dateSelect);
            GenericRawResults<String[]> results = InternetData.getDao().queryRaw(minDateQueryBuilder.prepareStatementString());
            String[] addressArray = results.getResults().get(0);
            if (addressArray[0] != null) {
                dateTimestamp = Long.parseLong(addressArray[0]);
            }
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL getFirstInternetDataDate");
        }

        return dateTimestamp;
    }

    public static double getPriceByDateAndPlan(Interval dateInterval, Plan plan) {
        double total = 0;
        List<InternetData> internetDataList = getListByDate(dateInterval);
        // Uses getListByDate's filters and skips rows without a plan. plan itself must not be
        // null, because its id is read for each row.
        for (InternetData internetData : internetDataList) {
            if (internetData.getPlan() != null && internetData.getPlan().getId() == plan.getId()) {
                total += internetData.getPrice();
            }
        }

        return total;
    }
}
