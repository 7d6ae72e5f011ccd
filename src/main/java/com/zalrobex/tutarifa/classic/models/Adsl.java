/*
 * Maps one broadband/fixed-line offer to the ORMLite table "adsl" and gives static lookups plus a
 * bulk sync that applies a received list to that table. Each received item is either deleted or
 * upserted by its id, depending on its in-memory deleted flag. Reads and writes go through the
 * shared DatabaseHelper singleton's runtime-exception DAO, so database failures surface as
 * unchecked exceptions rather than checked SQLExceptions.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "adsl")
public class Adsl {


    /**
     * Generated id that may also be set explicitly (allowGeneratedIdInsert), so rows arriving with
     * an id keep it when inserted; serialized under the short JSON key "i".
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    @Expose
    @SerializedName("i")
    private int id;

    @DatabaseField()
    private boolean line;

    @DatabaseField
    private boolean fiber;

    @DatabaseField
    private double speed;

    @DatabaseField(columnName = Fields.MINUTES_FIXED_TO_FIXED)
    private double minutesFixedToFixed;

    @DatabaseField(columnName = Fields.MINUTES_FIXED_TO_MOBILE)
    private double minutesFixedToMobile;

    /**
     * Stored as an int flag rather than a boolean; only the value 1 counts as included in
     * isTvIncluded.
     */
    @DatabaseField(columnName = Fields.INCLUDE_TV)
    private int includeTv;

    @DatabaseField(columnName = Fields.NUM_CHANNEL_TV)
    private int numChannelTv;

    @DatabaseField(columnName = Fields.MORE_INFO)
    private String moreInfo;

    /**
     * Not mapped to a column, so it lives only on the in-memory object; updateTableWith reads it
     * to choose between delete and upsert.
     */
    private int deleted;

    /**
     * Row id treated as the default offer by getDefaultAdsl.
     */
    private static final int DEFAULT_ADSL_ID = 1;

    public Adsl() {
    }

    /**
     * ORMLite's queryForId returns null when no row has this id, so callers must handle null.
     */
    public static Adsl getById(int id) {
        return getDao().queryForId(id);
    }

    public static RuntimeExceptionDao<Adsl, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Adsl.class);
    }

    public static Adsl getDefaultAdsl() {
        return getById(DEFAULT_ADSL_ID);
    }

    /**
     * Returns true when at least one row was affected; a null or empty list gives false. Example:
     * a list with one item flagged deleted (1 row removed) and one new item (1 row inserted) gives
     * changes = 2, so true. Deleting an id that is not in the table adds 0.
     */
    public static boolean updateTableWith(ArrayList<Adsl> arrayAdsl) {

        RuntimeExceptionDao<Adsl, Integer> dao = getDao();

        int changes = 0;
        if (arrayAdsl != null) {
            for (Adsl adsl : arrayAdsl) {
                // Only the exact value 1 means delete; any other value, including 0, leads to an
                // upsert.
                if (adsl.getDeleted() == 1) {
                    changes += dao.delete(adsl);
                } else {
                    // createOrUpdate inserts when the id is absent and updates otherwise; its
                    // changed-line count is added to the total.
                    changes += dao.createOrUpdate(adsl).getNumLinesChanged();
                }
            }
        }

        return changes > 0;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getId() {
        return id;
    }

    public double getMinutesFixedToFixed() {
        return minutesFixedToFixed;
    }

    public double getMinutesFixedToMobile() {
        return minutesFixedToMobile;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public int getNumChannelTv() {
        return numChannelTv;
    }

    public double getSpeed() {
        return speed;
    }

    public boolean isFiber() {
        return fiber;
    }

    public boolean isLine() {
        return line;
    }

    public boolean isTvIncluded() {
        return includeTv == 1;
    }

    /**
     * Reloads every mapped field from the row with this object's id, overwriting unsaved in-memory
     * changes.
     */
    public void refresh() {
        getDao().refresh(this);
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setFiber(boolean fiber) {
        this.fiber = fiber;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIncludeTv(int includeTv) {
        this.includeTv = includeTv;
    }

    public void setLine(boolean line) {
        this.line = line;
    }

    public void setMinutesFixedToFixed(double minutesFixedToFixed) {
        this.minutesFixedToFixed = minutesFixedToFixed;
    }

    public void setMinutesFixedToMobile(double minutesFixedToMobile) {
        this.minutesFixedToMobile = minutesFixedToMobile;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public void setNumChannelTv(int numChannelTv) {
        this.numChannelTv = numChannelTv;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public static final class Fields {
        public static final String NUM_CHANNEL_TV = "num_channel_tv";

        public static final String INCLUDE_TV = "include_tv";

        public static final String MINUTES_FIXED_TO_FIXED = "minutes_fixed_to_fixed";

        public static final String MINUTES_FIXED_TO_MOBILE = "minutes_fixed_to_mobile";

        public static final String FIBER = "fiber";

        public static final String MORE_INFO = "more_info";
    }

    /**
     * Short keys for the JSON form of an offer, e.g. "mff" for fixed-to-fixed minutes and "s" for
     * speed.
     */
    public static final class Json {
        public static final String NUM_CHANNEL_TV = "num_channel_tv";

        public static final String INCLUDE_TV = "include_tv";

        public static final String MINUTES_FIXED_TO_FIXED = "mff";

        public static final String MINUTES_FIXED_TO_MOBILE = "mfm";

        public static final String FIBER = "f";

        public static final String MORE_INFO = "more_info";

        public static final String LINE = "l";

        public static final String SPEED = "s";
    }
}
