/*
 * Maps the adsl table through ORMLite: each row holds a fiber flag, a speed, a line flag, and two
 * minutes values named fixed-to-fixed and fixed-to-mobile. Static helpers get the DAO from the
 * shared DatabaseHelper, apply a list of received rows by deleting or upserting each one, and look
 * up a row by id. The Json class holds short keys for the same five values, and Fields holds the
 * column names used by the two minutes columns.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * Adsl model
 */
@DatabaseTable(tableName = "adsl")
public class Adsl extends WeplanModel {

    /**
     * allowGeneratedIdInsert lets rows that arrive with an id keep it, so createOrUpdate in
     * updateTableWith can match them to the stored rows with that id.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    private boolean fiber;

    @DatabaseField
    private double speed;

    @DatabaseField
    private boolean line;

    @DatabaseField(columnName = Fields.MINUTES_FIXED_TO_FIXED)
    private double minutesFixedToFixed;

    @DatabaseField(columnName = Fields.MINUTES_FIXED_TO_MOBILE)
    private double minutesFixedToMobile;

    private int deleted;

    //region getter and setter

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isFiber() {
        return fiber;
    }

    public void setFiber(boolean fiber) {
        this.fiber = fiber;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public boolean isLine() {
        return line;
    }

    public void setLine(boolean line) {
        this.line = line;
    }

    public double getMinutesFixedToFixed() {
        return minutesFixedToFixed;
    }

    public void setMinutesFixedToFixed(double minutesFixedToFixed) {
        this.minutesFixedToFixed = minutesFixedToFixed;
    }

    public double getMinutesFixedToMobile() {
        return minutesFixedToMobile;
    }

    public void setMinutesFixedToMobile(double minutesFixedToMobile) {
        this.minutesFixedToMobile = minutesFixedToMobile;
    }

    //endregion

    //region Static methods

    /**
     * get dao instance of Adsl
     *
     * @return get daoinstance of Adsl
     */
    public static RuntimeExceptionDao<Adsl, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Adsl.class);
    }

    /**
     * update the table with the information of adsl received
     *
     * @return true if any row was changed
     */
    public static boolean updateTableWith(ArrayList<Adsl> listAdsl) {
        int countRowsAffected = 0;

        RuntimeExceptionDao<Adsl, Integer> dao = getDao();

        // A null list changes no rows and makes the method return false.
        if (listAdsl != null) {
            for (Adsl adsl : listAdsl) {
                // A deleted value of 1 removes the row and any other value upserts it. The counts
                // are summed, e.g. one delete plus two changed upserts gives 1 + 1 + 1 = 3, so the
                // method returns true.
                if (adsl.getDeleted() == 1) {
                    countRowsAffected += dao.delete(adsl);
                } else {
                    countRowsAffected += dao.createOrUpdate(adsl).getNumLinesChanged();
                }
            }
        }

        return countRowsAffected > 0;
    }

    /**
     * get the adsl by id
     *
     * @param idAdsl idAdsl
     *
     * @return instance of adsl or null
     */
    public static Adsl getById(int idAdsl) {
        // Returns null when no row has that id.
        return Adsl.getDao().queryForId(idAdsl);
    }

    //endregion

    //region Json fields
    public static final class Json {
        public static final String FIBER = "f";
        public static final String SPEED = "s";
        public static final String LINE = "l";
        public static final String MINUTES_FIXED_TO_FIXED = "mff";
        public static final String MINUTES_FIXED_TO_MOBILE = "mfm";
    }
    //endregion

    public static final class Fields {
        public static final String MINUTES_FIXED_TO_FIXED = "minutes_fixed_to_fixed";
        public static final String MINUTES_FIXED_TO_MOBILE = "minutes_fixed_to_mobile";
    }
}
