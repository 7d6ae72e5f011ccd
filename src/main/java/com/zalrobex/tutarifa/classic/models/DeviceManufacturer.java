/*
 * Stores device manufacturers per country in the device_manufacturer table and applies server
 * change lists to it. Each manufacturer carries a deleted flag that is not a mapped column:
 * updateTableWith reads it to choose, per item, between deleting the row and inserting or updating
 * it. existAnyManufacturerByCountry answers whether any row exists for a given country id.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Representa el fabricante de los dispositivos
 */

@DatabaseTable(tableName = "device_manufacturer")
public class DeviceManufacturer {

    public static final String FIELD_ID_COUNTRY = "id_country";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_URL_IMAGE = "url_image";

    //Json fields
    public static final class Json {
        public static final String ID_COUNTRY = "ic";
        public static final String NAME = "na";
        public static final String URL_IMAGE = "ui";
    }

    /**
     * allowGeneratedIdInsert keeps an id set by the caller on insert; an id left at 0 is generated
     * by the database instead.
     */
    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    @DatabaseField(columnName = FIELD_ID_COUNTRY)
    private int idCountry;
    @DatabaseField(columnName = FIELD_NAME)
    private String name;
    @DatabaseField(columnName = FIELD_URL_IMAGE)
    private String urlImage;

    /**
     * Not annotated, so ORMLite never stores or loads it; an instance read back from the database
     * always has 0, and only a caller's setDeleted makes it 1.
     */
    private int deleted;

    /**
     * Fetches at most the first matching row; returns false both when no row matches and when the
     * query throws, since the SQLException is logged and swallowed.
     */
    public static boolean existAnyManufacturerByCountry(int idCountry) {
        Where<DeviceManufacturer, Integer> where = getDao().queryBuilder().where();
        DeviceManufacturer offer = null;
        try {
            where.eq(FIELD_ID_COUNTRY, idCountry);
            offer = where.queryForFirst();
        } catch (SQLException e) {
            Timber.e(e, "anyOfferForCountry");
        }
        return offer != null;
    }

    public static DeviceManufacturer getById(int id) {
        return getDao().queryForId(id);
    }

    public static RuntimeExceptionDao<DeviceManufacturer, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(DeviceManufacturer.class);
    }

    /**
     * Sums the rows changed by each delete or createOrUpdate, so a list with one flagged existing
     * row and one new row gives 1 + 1 = 2 and returns true; a null or empty list returns false.
     * Any flag value other than 1 is treated as keep.
     */
    public static boolean updateTableWith(ArrayList<DeviceManufacturer> manufacturers) {
        RuntimeExceptionDao<DeviceManufacturer, Integer> dao = getDao();
        int rowsAffected = 0;
        if (manufacturers != null) {
            for (DeviceManufacturer deviceManufacturer : manufacturers) {
                if (deviceManufacturer.getDeleted() == 1) {
                    rowsAffected += dao.delete(deviceManufacturer);
                } else {
                    rowsAffected += dao.createOrUpdate(deviceManufacturer).getNumLinesChanged();
                }
            }
        }
        return rowsAffected > 0;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getId() {
        return id;
    }

    public int getIdCountry() {
        return idCountry;
    }

    public String getName() {
        return name;
    }

    public String getUrlImage() {
        return urlImage;
    }
    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdCountry(int idCountry) {
        this.idCountry = idCountry;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }
}
