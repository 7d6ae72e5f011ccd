/*
 * Maps one device record to the device_identity table through ORMLite and builds it from a JSON
 * object with short keys. parseFromJSONObject reuses the stored row with the same id when there is
 * one, overwrites its model, manufacturer and IMEI from the JSON, and leaves writing to save(),
 * which inserts or updates by id.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * Representa el dispositivo desde el cual se esta accediendo a la app
 */

@DatabaseTable(tableName = "device_identity")
public class DeviceIdentity {

    public static final String FIELD_ANDROID_MANUFACTURER = "android_manufacturer";
    public static final String FIELD_ANDROID_MODEL = "android_model";
    public static final String FIELD_IMEI = "imei";


    /**
     * The id normally comes from the JSON; allowGeneratedIdInsert keeps that explicit value on
     * insert, while an id of 0 is generated by the database instead.
     */
    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    @DatabaseField(columnName = FIELD_ANDROID_MODEL)
    private String androidModel;
    @DatabaseField(columnName = FIELD_ANDROID_MANUFACTURER)
    private String androidManufacturer;
    @DatabaseField(columnName = FIELD_IMEI)
    private String imei;

    public static DeviceIdentity getById(int id) {
        return getDao().queryForId(id);
    }

    /**
     * Fetched from the DatabaseHelper singleton on each call; the runtime-exception DAO rethrows
     * SQL errors unchecked instead of declaring them.
     */
    public static RuntimeExceptionDao<DeviceIdentity, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(DeviceIdentity.class);
    }

    /**
     * Returns null when any of the keys idi, dmo, dma or im is missing or of the wrong type, or
     * when the lookup fails, since every exception is caught and the partly filled object dropped;
     * nothing is written, so callers call save() afterwards.
     */
    public static DeviceIdentity parseFromJSONObject(JSONObject json) {
        DeviceIdentity deviceidentity = null;
        try {
            int id = json.getInt("idi");
            deviceidentity = getById(id);
            if (deviceidentity == null) {
                deviceidentity = new DeviceIdentity();
            }
            // Set on a found row as well, so a freshly created instance also gets the JSON id and
            // save() targets the same row.
            deviceidentity.setId(id);
            deviceidentity.setAndroidmodel(json.getString("dmo"));
            deviceidentity.setAndroidManufacturer(json.getString("dma"));
            deviceidentity.setImei(json.getString("im"));
        } catch (Exception e) {
            deviceidentity = null;
            e.printStackTrace();
        }
        return deviceidentity;
    }

    public int getId() {
        return id;
    }

    public String getAndroidmodel() {
        return androidModel;
    }

    public String getAndroidManufacturer() {
        return androidManufacturer;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Inserts when no row has this id and updates that row otherwise.
     */
    public void save() {
        getDao().createOrUpdate(this);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAndroidmodel(String androidModel) {
        this.androidModel = androidModel;
    }

    public void setAndroidManufacturer(String androidManufacturer) {
        this.androidManufacturer = androidManufacturer;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
