/*
 * Maps the promotion table through ORMLite and converts promotions to and from JSON with Gson.
 * Promotions come either from Gson parsing a JsonObject or from the Builder, whose build() checks
 * the dates and the offer before calling the Builder constructor. updateTableWith applies a batch:
 * it deletes entries flagged as deleted and upserts the rest. getActivePromotions reads the rows
 * whose time window contains the current moment. The two device-discount fields carry no
 * DatabaseField, so they are never stored; they live only in memory and in Gson output.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@DatabaseTable(tableName = "promotion")
public class Promotion extends SynchronizationBase {

    /**
     * Inlines the current epoch millis into raw SQL. SQL BETWEEN includes both ends, so a
     * promotion whose start or end equals now still counts as active. If the query or the reading
     * of results fails, the error is logged and an empty list is returned.
     */
    public static List<Promotion> getActivePromotions() {
        DateTime now = DateTime.now();
        List<Promotion> promotions = new ArrayList<>();
        try {
            String sql = "SELECT * FROM " + "promotion"
                    + " WHERE " + now.getMillis() + " BETWEEN " + Promotion.Field.START_DATETIME
                    + " AND " + Promotion.Field.END_DATETIME;
            GenericRawResults<Promotion> activePromotions = Promotion.getDao().queryRaw(sql, Promotion.getDao().getRawRowMapper());
            promotions = activePromotions.getResults();
        } catch (RuntimeException | SQLException e) {
            Timber.e(e, "Error to get active promotions");
        }

        return promotions;

    }

    public static Promotion getById(int id) {
        return Promotion.getDao().queryForId(id);
    }

    public static RuntimeExceptionDao<Promotion, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Promotion.class);
    }

    /**
     * Deletes each promotion marked deleted and creates or updates every other one, summing the
     * rows changed. It returns true when at least one row changed, and false for a null or empty
     * list. Example: one deleted row removed (1) plus one upsert reporting 1 line gives 2, so the
     * result is true.
     */
    public static boolean updateTableWith(ArrayList<Promotion> resources) {
        RuntimeExceptionDao<Promotion, Integer> dao = Promotion.getDao();
        int rowsAffected = 0;

        if (resources != null) {
            for (Promotion promotion : resources) {
                rowsAffected += promotion.isDeleted() ? dao.delete(promotion) : dao.createOrUpdate(promotion).getNumLinesChanged();
            }
        }

        return rowsAffected > 0;
    }

    /**
     * In JSON the id uses the key "i", not the column name. allowGeneratedIdInsert lets ORMLite
     * insert an id that is already set instead of always generating one.
     */
    @SerializedName(Promotion.Json.ID)
    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * With foreignAutoRefresh, ORMLite loads the referenced plan row whenever a promotion is read.
     * The same applies to the device model and the offer below.
     */
    @SerializedName(Promotion.Json.PLAN)
    @DatabaseField(columnName = Field.ID_PLAN, foreign = true, foreignAutoRefresh = true)
    private Plan plan;

    @SerializedName(Promotion.Json.DEVICE_MODEL)
    @DatabaseField(columnName = Field.ID_DEVICE_MODEL, foreign = true, foreignAutoRefresh = true)
    private DeviceModel deviceModel;

    /**
     * The offer column rejects null, which matches the check in Builder.build().
     */
    @SerializedName(Promotion.Json.OFFER)
    @DatabaseField(columnName = Field.ID_OFFER, foreign = true, foreignAutoRefresh = true, canBeNull = false)
    private Offer offer;

    /**
     * The JSON key matches the column name. getActivePromotions compares this value against
     * DateTime.now().getMillis().
     */
    @SerializedName(Field.START_DATETIME)
    @DatabaseField(columnName = Field.START_DATETIME, canBeNull = false)
    private long startDateTime;

    @SerializedName(Field.END_DATETIME)
    @DatabaseField(columnName = Field.END_DATETIME, canBeNull = false)
    private long endDateTime;

    @SerializedName(Field.TITLE)
    @DatabaseField(columnName = Field.TITLE, canBeNull = false)
    private String title;

    @SerializedName(Field.URL_IMAGE)
    @DatabaseField(columnName = Field.URL_IMAGE)
    private String urlImage;

    @SerializedName(Field.URL_LEAD)
    @DatabaseField(columnName = Field.URL_LEAD)
    private String urlLead;

    @SerializedName(Field.MORE_INFO)
    @DatabaseField(columnName = Field.MORE_INFO)
    private String moreInfo;

    // Devices with discount Campaign
    private DeviceManufacturer deviceManufacturer;

    // Devices with discount Campaign
    private String numberDevices;

    public Promotion() {
    }

    /**
     * Copies every Builder field, including the device-discount fields and the deleted flag,
     * without validating anything. The checks live in build().
     */
    public Promotion(Builder builder) {
        this.id = builder.id;
        this.plan = builder.plan;
        this.deviceModel = builder.deviceModel;
        this.offer = builder.offer;
        this.startDateTime = builder.startDateTime;
        this.endDateTime = builder.endDateTime;
        this.title = builder.title;
        this.urlImage = builder.urlImage;
        this.urlLead = builder.urlLead;
        this.moreInfo = builder.moreInfo;
        this.deviceManufacturer = builder.deviceManufacturer;
        this.numberDevices = builder.numberDevices;
        this.setDeleted(builder.isDeleted());
    }

    public void delete() {
        Promotion.getDao().delete(this);
    }

    public DeviceManufacturer getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public int getId() {
        return id;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public String getNumberDevices() {
        return numberDevices;
    }

    public Offer getOffer() {
        return offer;
    }

    public Plan getPlan() {
        return plan;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getUrlLead() {
        return urlLead;
    }

    /**
     * Inserts the row or updates the existing one with the same id.
     */
    public void save() {
        Promotion.getDao().createOrUpdate(this);
    }

    /**
     * Gson serializes the fields under their SerializedName keys, and the result is re-parsed into
     * an org.json object. Gson skips null fields by default, so unset optional values do not
     * appear.
     */
    public JSONObject toJSONObject() throws JSONException {
        Gson gson = new GsonBuilder().create();
        return new JSONObject(gson.toJson(this));
    }

    /**
     * Extends SynchronizationBase so it can carry the deleted flag into the Promotion it builds.
     */
    public static class Builder extends SynchronizationBase implements IBuilder<Promotion> {
        private int id;
        private Plan plan;
        private DeviceModel deviceModel;
        private final Offer offer;

        private final long startDateTime;
        private final long endDateTime;
        private final String title;

        private String urlImage;
        private String urlLead;
        private String moreInfo;

        // Devices with discount Campaign
        private DeviceManufacturer deviceManufacturer;

        // Devices with discount Campaign
        private String numberDevices;

        private boolean isDevicesWithDiscountPromotion = false;

        /**
         * Parses through Gson, then copies the stored fields and the deleted flag.
         * deviceManufacturer and numberDevices stay null.
         */
        public Builder(JsonObject jsonObject) {
            Gson gson = new Gson();
            Promotion promotion = gson.fromJson(jsonObject, Promotion.class);

            this.id = promotion.getId();
            this.plan = promotion.getPlan();
            this.deviceModel = promotion.getDeviceModel();
            this.offer = promotion.getOffer();
            this.startDateTime = promotion.getStartDateTime();
            this.endDateTime = promotion.getEndDateTime();
            this.title = promotion.getTitle();
            this.urlImage = promotion.getUrlImage();
            this.urlLead = promotion.getUrlLead();
            this.moreInfo = promotion.getMoreInfo();
            this.setDeleted(promotion.isDeleted());
        }

        /**
         * Takes the four values that build() or the not-null columns require. Every optional field
         * starts as null, and the id starts as 0.
         */
        public Builder(Offer offer, long startDateTime, long endDateTime
                , String title) {
            this.offer = offer;

            this.startDateTime = startDateTime;
            this.endDateTime = endDateTime;
            this.title = title;
        }

        public Builder isDevicesWithDiscountPromotion() {
            this.isDevicesWithDiscountPromotion = true;
            return this;
        }

        public Builder setDeviceManufacturer(DeviceManufacturer deviceManufacturer) {
            this.deviceManufacturer = deviceManufacturer;
            return this;
        }

        public Builder setDeviceModel(DeviceModel deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setMoreInfo(String moreInfo) {
            this.moreInfo = moreInfo;
            return this;
        }

        public Builder setNumberDevices(String numberDevices) {
            this.numberDevices = numberDevices;
            return this;
        }

        public Builder setPlan(Plan plan) {
            this.plan = plan;
            return this;
        }

        public Builder setUrlImage(String urlImage) {
            this.urlImage = urlImage;
            return this;
        }

        public Builder setUrlLead(String urlLead) {
            this.urlLead = urlLead;
            return this;
        }

        @Override
        public Promotion build() {
            // The checks run in order: start, then end, then offer. For example, start 1000 with
            // end 1000 fails on the end check. Start 1000 with end 2000 passes that check, and
            // then fails only if the offer is null.
            if (this.startDateTime <= 0) {
                throw new IllegalArgumentException("Promotion startDateTime must be contain a value higher than 0");
            } else if (this.endDateTime <= this.startDateTime) {
                throw new IllegalArgumentException("Promotion endDateTime must be contain a value higher than startDateTime");
            } else if (this.offer == null) {
                throw new IllegalArgumentException("Promotion need a Offer");
            }

            Promotion promotion = new Promotion(this);
            return promotion;
        }

        /**
         * Copies every field, including the two device-discount fields, and rejects a null source.
         */
        public Builder(Promotion promotion) {
            if (promotion == null) {
                throw new IllegalArgumentException("Need a promotion for copy");
            }
            this.id = promotion.getId();
            this.plan = promotion.getPlan();
            this.deviceModel = promotion.getDeviceModel();
            this.offer = promotion.getOffer();
            this.startDateTime = promotion.getStartDateTime();
            this.endDateTime = promotion.getEndDateTime();
            this.title = promotion.getTitle();
            this.urlImage = promotion.getUrlImage();
            this.urlLead = promotion.getUrlLead();
            this.moreInfo = promotion.getMoreInfo();
            this.deviceManufacturer = promotion.getDeviceManufacturer();
            this.numberDevices = promotion.getNumberDevices();
            this.setDeleted(promotion.isDeleted());
        }
    }

    /**
     * JSON keys that differ from the column names; the date, title and URL fields use the Field
     * names as their JSON keys.
     */
    public static class Json {
        public static final String PLAN = "plan";
        public static final String DEVICE_MODEL = "device_model";
        public static final String OFFER = "offer";
        public static final String ID = "i";
    }

    /**
     * Column names for the promotion table. getActivePromotions also puts the two datetime names
     * directly into its raw SQL.
     */
    public static class Field {
        public static final String ID = "_id";
        public static final String ID_PLAN = "id_plan";
        public static final String ID_DEVICE_MODEL = "id_device_model";
        public static final String ID_OFFER = "id_offer";
        public static final String START_DATETIME = "start_datetime";
        public static final String END_DATETIME = "end_datetime";
        public static final String TITLE = "title";
        public static final String URL_IMAGE = "url_image";
        public static final String URL_LEAD = "url_lead";
        public static final String MORE_INFO = "more_info";
    }
}
