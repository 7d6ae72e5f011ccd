/*
 * Records VoIP call usage rows (app package, time, type, duration, mobile and Wi-Fi bytes, saving
 * and price) in the voip_consumption table and holds the static queries that maintain them. New
 * rows are assembled through Builder, which checks the line-plan link and app package and
 * normalises the call type, then are written with save(). Each row starts as STATUS_NOT_SENT, and
 * restorePendingVoipStatusFromPackage sets matching rows back to that status from a package's JSON
 * data. Other statics delete rows up to a cut-off time, list rows in an interval, and move rows
 * from one RelationLinePlan to another.
 */
package com.zalrobex.tutarifa.classic.models;

import android.content.Context;
import android.text.TextUtils;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@DatabaseTable(tableName = "voip_consumption")
public class VoipConsumption {

    public static final int STATUS_NOT_SENT = 0;
    public static final int STATUS_SENT = 1;

    /**
     * Deletes every row whose datetime is at or before time, because le is inclusive; e.g. time
     * 1000 removes a row stamped 1000. SQL failures are only logged.
     */
    public static void deleteByOlderDate(long time) {

        DeleteBuilder<VoipConsumption, Integer> deleteBuilder = getDao().deleteBuilder();
        try {
            deleteBuilder.where().le(Field.DATETIME, time);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Timber.e(e, "Error deleting older VoipConsumption data");
        }
    }

    /**
     * Returns rows newest first, or null if the query throws SQLException.
     */
    @Deprecated
    public static List<VoipConsumption> getAllVoipConsumption(Interval interval, RelationLinePlan relationLinePlan) {
        RuntimeExceptionDao<VoipConsumption, Integer> dao = getDao();
        List<VoipConsumption> queryResult = null;
        try {
            Where<VoipConsumption, Integer> where = dao.queryBuilder().orderBy(Field.DATETIME, false).where();

            // An interval ending at epoch 0 or earlier is treated as open-ended, so only the start
            // bound applies; otherwise both bounds are inclusive, as SQL BETWEEN is.
            if (interval.getEndMillis() > 0) {
                where.between(Field.DATETIME, interval.getStartMillis(), interval.getEndMillis());
            } else {
                where.ge(Field.DATETIME, interval.getStartMillis());
            }

            // A null plan means rows of every line plan are returned.
            if (relationLinePlan != null) {
                where.and().eq(Field.ID_RELATION_LINE_PLAN, relationLinePlan.getId());
            }

            queryResult = where.query();
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL getAllVoipConsumption");
        }
        return queryResult;
    }

    /**
     * Shared DAO used by every static and instance method here, taken from the DatabaseHelper
     * singleton.
     */
    public static RuntimeExceptionDao<VoipConsumption, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(VoipConsumption.class);
    }

    /**
     * Only packages of type 6 are handled; any other type is ignored. The data must be a JSON
     * array of objects, each holding a datetime key, and those timestamps select the rows to
     * reset. A single malformed element throws JSONException out of the loop, so nothing from that
     * package is restored.
     */
    public static void restorePendingVoipStatusFromPackage(SendingPackage sendingPackage) {

        if (sendingPackage.getType() == 6) {

            try {
                Timber.d("SendingPackage jsonData = %s", sendingPackage.getData());
                JSONArray voipCallDataArray = new JSONArray(sendingPackage.getData());
                List<Long> voipCallDateTimeList = new ArrayList<>();
                for (int i = 0; i < voipCallDataArray.length(); i++) {
                    JSONObject voipCallData = voipCallDataArray.getJSONObject(i);
                    long voipCallDateTime = voipCallData.getLong(Field.DATETIME);
                    voipCallDateTimeList.add(voipCallDateTime);
                    Timber.d("Voip call datetime %s", voipCallDateTime);
                }
                // Skipped when the array is empty, so no update with an empty IN list is run.
                if (!voipCallDateTimeList.isEmpty()) {
                    restoreStatusByDateTimes(voipCallDateTimeList);
                }
            } catch (JSONException e) {
                Timber.e(e, "Error to parse sending package to JSONArray");
            }
        }
    }

    /**
     * Sets status back to STATUS_NOT_SENT only for rows with call type 2 whose datetime is in the
     * list; rows of other types keep their status even when the time matches.
     */
    public static void restoreStatusByDateTimes(List<Long> datetimes) {

        UpdateBuilder<VoipConsumption, Integer> updateBuilder = getDao()
                .updateBuilder();
        try {
            updateBuilder.updateColumnValue(Field.STATUS, VoipConsumption.STATUS_NOT_SENT);
            Where<VoipConsumption, Integer> where = updateBuilder.where();
            where.eq(Field.CALL_TYPE, 2);
            where.and();
            where.in(Field.DATETIME, datetimes);
            updateBuilder.update();
        } catch (SQLException e) {
            Timber.e(e, "restoreStatusByDatetimeInString SqlException: ");
        }
    }

    /**
     * Re-points every row linked to old onto nuevo by rewriting the foreign-key column in one
     * update; both arguments are dereferenced for their ids, so neither may be null.
     */
    public static void updateRelationLinePlan(RelationLinePlan old, RelationLinePlan nuevo) {
        UpdateBuilder<VoipConsumption, Integer> builder = getDao().updateBuilder();
        try {
            builder.updateColumnValue(Field.ID_RELATION_LINE_PLAN, nuevo.getId());
            Where<VoipConsumption, Integer> where = builder.where();
            where.eq(Field.ID_RELATION_LINE_PLAN, old.getId());
            builder.update();
        } catch (SQLException e) {
            Timber.e(e, "updateRelationLinePlan SqlException");
        }
    }

    /**
     * Generated key; allowGeneratedIdInsert permits inserting a row whose id is already set, as
     * the copying Builder constructor keeps it.
     */
    @DatabaseField(columnName = Field.ID, allowGeneratedIdInsert = true,
            generatedId = true)
    @SerializedName(Json.ID)
    private int id;

    /**
     * Required link to the line plan; foreignAutoRefresh loads the plan's fields when a row is
     * read, not just its id.
     */
    @Expose
    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN,
            canBeNull = false, foreign = true, foreignAutoRefresh = true)
    @SerializedName(Json.RELATION_LINE_PLAN)
    private RelationLinePlan relationLinePlan;

    @Expose
    @DatabaseField(columnName = Field.APP_PACKAGE,
            canBeNull = false)
    @SerializedName(Json.APP_PACKAGE)
    private String appPackage;

    @Expose
    @DatabaseField(columnName = Field.DATETIME)
    @SerializedName(Json.DATETIME)
    private Long datetime;

    @Expose
    @DatabaseField(columnName = Field.CALL_TYPE,
            canBeNull = false)
    @SerializedName(Json.CALL_TYPE)
    private int type;

    @Expose
    @DatabaseField(columnName = Field.PHONE_NUMBER)
    @SerializedName(Json.PHONE_NUMBER)
    private String phoneNumber;

    @Expose
    @DatabaseField(columnName = Field.CALL_DURATION)
    @SerializedName(Json.CALL_DURATION)
    private Long duration;

    @Expose
    @DatabaseField(columnName = Field.MOBILE_BYTES)
    @SerializedName(Json.MOBILE_BYTES)
    private Double mobileBytes;

    @Expose
    @DatabaseField(columnName = Field.WIFI_BYTES)
    @SerializedName(Json.WIFI_BYTES)
    private Double wifiBytes;

    @Expose
    @DatabaseField(columnName = Field.SAVING_PRICE)
    @SerializedName(Json.SAVING_PRICE)
    private Double savingPrice;

    /**
     * Delivery flag holding STATUS_NOT_SENT or STATUS_SENT; new rows start unsent, and
     * restoreStatusByDateTimes can reset sent ones.
     */
    @DatabaseField(columnName = Field.STATUS)
    private int status = STATUS_NOT_SENT;

    @Expose
    @DatabaseField(columnName = Field.WHATSAPP_TEXT)
    @SerializedName(Json.WHATSAPP_TEXT)
    private String whatsappText;

    @Expose
    @DatabaseField(columnName = Field.PRICE)
    private Double price;

    /**
     * No-argument constructor, which ORMLite uses to create instances when it reads rows.
     */
    public VoipConsumption() {

    }

    public void delete() {
        getDao().delete(this);
    }

    /**
     * Compares id, type, datetime, duration, both byte counts, saving and plan, with app package
     * and phone number matched case-insensitively; price, status and whatsappText are not
     * compared. appPackage, the three Double amounts and relationLinePlan are dereferenced or
     * unboxed, so both objects need them non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof VoipConsumption)) return false;

        VoipConsumption that = (VoipConsumption) o;

        return id == that.id
                && that.appPackage.compareToIgnoreCase(appPackage) == 0
                && Objects.equals(that.datetime, this.datetime)
                && that.type == this.type
                && (that.phoneNumber == null ? this.phoneNumber == null
                        : this.phoneNumber != null && that.phoneNumber.compareToIgnoreCase(this.phoneNumber) == 0)
                && Objects.equals(that.duration, this.duration)
                && Double.compare(that.mobileBytes, this.mobileBytes) == 0
                && Double.compare(that.wifiBytes, this.wifiBytes) == 0
                && Double.compare(that.savingPrice, this.savingPrice) == 0
                && relationLinePlan.equals(that.relationLinePlan);
    }

    public String getAppPackage() {
        return appPackage;
    }

    /**
     * Wraps the stored epoch milliseconds in a new Joda DateTime in the default time zone on every
     * call.
     */
    public DateTime getDatetime() {
        return new DateTime(datetime);
    }

    public Long getDuration() {
        return duration;
    }

    /**
     * Formats only the time of day, using the pattern from the format_time_hhmm string resource
     * read through the application context.
     */
    public String getFormattedTime() {
        Context context = AppWePlan.getInstance().getApplicationContext();
        return DateTimeFormat.forPattern(context.getString(R.string.format_time_hhmm)).print(getDatetime());
    }

    public int getId() {
        return id;
    }

    public Double getMobileBytes() {
        return mobileBytes;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Double getPrice() {
        return price;
    }

    public RelationLinePlan getRelationLinePlan() {
        return relationLinePlan;
    }

    public Double getSavingPrice() {
        return savingPrice;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getWhatsappText() {
        return whatsappText;
    }

    public Double getWifiBytes() {
        return wifiBytes;
    }

    /**
     * Inserts or updates by id and returns the number of rows changed.
     */
    public int save() {
        return getDao().createOrUpdate(this).getNumLinesChanged();
    }

    /**
     * Copies every builder field unchanged; validation happens only in Builder.build, so calling
     * this constructor directly skips it.
     */
    public VoipConsumption(Builder builder) {
        id = builder.id;
        relationLinePlan = builder.relationLinePlan;
        appPackage = builder.appPackage;
        datetime = builder.datetime;
        type = builder.type;
        phoneNumber = builder.phoneNumber;
        duration = builder.duration;
        mobileBytes = builder.mobileBytes;
        wifiBytes = builder.wifiBytes;
        savingPrice = builder.savingPrice;
        status = builder.status;
        whatsappText = builder.whatsappText;
        price = builder.price;
    }

    public static List<VoipConsumption> getAllVoipConsumption(Interval interval) {
        return getAllVoipConsumption(interval, null);
    }

    /**
     * Unset values start at 0: datetime, duration, the three amounts, price, and status, which is
     * STATUS_NOT_SENT.
     */
    public static class Builder implements IBuilder<VoipConsumption> {

        private int id;
        private RelationLinePlan relationLinePlan;
        private String appPackage;
        private int type;
        private String phoneNumber;
        private Long datetime = 0L;
        private Long duration = 0L;
        private Double mobileBytes = 0D;
        private Double wifiBytes = 0D;
        private Double savingPrice = 0D;
        private int status;
        private String whatsappText;
        private double price;

        /**
         * Looks the plan up by id first; an id with no plan gives null and so the
         * IllegalArgumentException in the next constructor.
         */
        public Builder(int relationLinePlan, String appPackage, int type, long datetime) {
            this(RelationLinePlan.getById(relationLinePlan), appPackage, type, datetime);
        }

        public Builder(RelationLinePlan relationLinePlan, String appPackage, int type, long datetime) {
            if (relationLinePlan == null) {
                throw new IllegalArgumentException("VoipConsumption needs one valid relation line plan");
            }
            this.datetime = datetime;
            this.relationLinePlan = relationLinePlan;
            this.appPackage = appPackage;
            this.type = type;
        }

        /**
         * Leaves the type at -1, the same value build gives to any unlisted call type.
         */
        public Builder(RelationLinePlan relationLinePlan, String appPackage, long datetime){
            if (relationLinePlan == null) {
                throw new IllegalArgumentException("VoipConsumption needs one valid relation line plan");
            }
            this.datetime = datetime;
            this.relationLinePlan = relationLinePlan;
            this.appPackage = appPackage;
            this.type = -1;
        }

        /**
         * Copies an existing row field by field and keeps its id, so a later save updates that
         * row; a null price becomes 0.
         */
        public Builder(VoipConsumption voipConsumption) {
            id = voipConsumption.getId();
            relationLinePlan = voipConsumption.getRelationLinePlan();
            appPackage = voipConsumption.getAppPackage();
            datetime = voipConsumption.getDatetime().getMillis();
            type = voipConsumption.getType();
            phoneNumber = voipConsumption.getPhoneNumber();
            duration = voipConsumption.getDuration();
            mobileBytes = voipConsumption.getMobileBytes();
            wifiBytes = voipConsumption.getWifiBytes();
            savingPrice = voipConsumption.getSavingPrice();
            status = voipConsumption.getStatus();
            whatsappText = voipConsumption.getWhatsappText();
            price = voipConsumption.getPrice() != null ? voipConsumption.getPrice() : 0d;
        }

        public Builder setAppPackage(String appPackage) {
            this.appPackage = appPackage;
            return this;
        }

        public Builder setDatetime(Long datetime) {
            this.datetime = datetime;
            return this;
        }

        public Builder setDuration(Long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setMobileBytes(Double mobileBytes) {
            this.mobileBytes = mobileBytes;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setPrice(double price) {
            this.price = price;
            return this;
        }

        public Builder setRelationLinePlan(RelationLinePlan relationLinePlan) {
            this.relationLinePlan = relationLinePlan;
            return this;
        }

        public Builder setSavingPrice(Double savingPrice) {
            this.savingPrice = savingPrice;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setWhatsappText(String whatsappText) {
            this.whatsappText = whatsappText;
            return this;
        }

        public Builder setWifiBytes(Double wifiBytes) {
            this.wifiBytes = wifiBytes;
            return this;
        }

        /**
         * Rejects a missing plan or an empty app package, reports zero traffic to Crashlytics
         * without failing, then clamps the call type: 1, 2, 11 and 12 pass, while anything else,
         * e.g. 5 or 0, becomes -1, written back to the builder's own field. Both byte amounts are
         * unboxed in the traffic check, so neither may be null when build runs.
         */
        @Override
        public VoipConsumption build() {

            if (relationLinePlan == null) {
                throw new IllegalArgumentException("VoipConsumption need one relation Line Plan id");
            }

            if (TextUtils.isEmpty(appPackage)) {
                throw new IllegalArgumentException("VoipConsumption need an app Package");
            }

            // A consumption without any traffic is reported to Crashlytics but still built
            if (mobileBytes <= 0 && wifiBytes <= 0) {
                Exception e = new Exception("VoipConsumption build exception: mobileBytes and wifiBytes are <=0");
                FirebaseCrashlytics.getInstance().setCustomKey("Info::mobileBytes", mobileBytes);
                FirebaseCrashlytics.getInstance().setCustomKey("Info::wifiBytes", wifiBytes);
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            if (type != 1
                    && type != 2
                    && type != 11
                    && type != 12) {
                type = -1;
            }

            return new VoipConsumption(this);
        }
    }

    /**
     * Column names for the annotations and ORMLite query builders; they match the Json names
     * except for the id and the relation key.
     */
    public static class Field {

        /**
         * Remember to add the new VoipConsumption fields in
         * {@link VoipConsumption.Builder#Builder(VoipConsumption)}
         */
        public static final String APP_PACKAGE = "app_package";
        public static final String CALL_DURATION = "duration";
        public static final String CALL_TYPE = "type";
        public static final String STATUS = "status";
        /**
         * Also the key that restorePendingVoipStatusFromPackage reads from each JSON object of a
         * package.
         */
        public static final String DATETIME = "datetime";
        public static final String ID = "_id";
        public static final String ID_RELATION_LINE_PLAN = "id_relation_line_plan";
        public static final String MOBILE_BYTES = "mobile_bytes";
        public static final String PHONE_NUMBER = "phone_number";
        public static final String SAVING_PRICE = "saving_price";
        public static final String WIFI_BYTES = "wifi_bytes";
        public static final String WHATSAPP_TEXT = "whatsapp_text";
        public static final String PRICE = "price";
    }

    /**
     * Serialised names applied through SerializedName; there is no entry for status or price.
     */
    public static class Json {
        public static final String APP_PACKAGE = "app_package";
        public static final String CALL_DURATION = "duration";
        public static final String CALL_TYPE = "type";
        public static final String DATETIME = "datetime";
        public static final String ID = "id";
        public static final String RELATION_LINE_PLAN = "relationLinePlan";
        public static final String MOBILE_BYTES = "mobile_bytes";
        public static final String PHONE_NUMBER = "phone_number";
        public static final String SAVING_PRICE = "saving_price";
        public static final String WIFI_BYTES = "wifi_bytes";
        public static final String WHATSAPP_TEXT = "whatsapp_text";
    }
}
