/*
 * Persists the device's model, manufacturer and IMEI in the device_identity table through ORMLite.
 * parseFromJSONObject turns a JSON object into an instance, reusing the stored row when the id
 * already exists. save writes the result back to the table.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

@DatabaseTable(tableName = "device_identity")
public class DeviceIdentity {
    public static final String FIELD_ANDROID_MODEL = "android_model";
    public static final String FIELD_ANDROID_MANUFACTURER = "android_manufacturer";
    public static final String FIELD_IMEI = "imei";

    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    @DatabaseField(columnName = FIELD_ANDROID_MODEL)
    private String androidModel;

    @DatabaseField(columnName = FIELD_ANDROID_MANUFACTURER)
    private String androidManufacturer;

    @DatabaseField(columnName = FIELD_IMEI)
    private String imei;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAndroidmodel() {
        return androidModel;
    }

    public void setAndroidmodel(String androidmodel) {
        this.androidModel = androidmodel;
    }

    public String getAndroidManufacturer() {
        return androidManufacturer;
    }

    public void setAndroidManufacturer(String androidManufacturer) {
        this.androidManufacturer = androidManufacturer;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public static RuntimeExceptionDao<DeviceIdentity, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(DeviceIdentity.class);
    }

    /**
     * createOrUpdate updates the row whose id matches and creates one when none exists, so
     * repeated saves of one object never duplicate it.
     */
    public void save() {
        getDao().createOrUpdate(this);
    }

    /**
     * Get device identity by id
     * 
     * @param id device identity id
     * @return the {@link DeviceIdentity} found, otherwise null
     */
    public static DeviceIdentity getById(int id) {
        return getDao().queryForId(id);
    }

    /**
     * Reads the id under "idi" and loads the stored row, or makes a new object when none exists.
     * It then overwrites id, model, manufacturer and IMEI from "dmo", "dma" and "im". Nothing is
     * written to the database here; the caller must call save to store the result.
     */
    public static DeviceIdentity parseFromJSONObject(JSONObject object) {
        DeviceIdentity deviceIdentity = null;
        try {
            int id = object.getInt("idi");
            deviceIdentity = DeviceIdentity.getById(id);

            if (deviceIdentity == null) {
                deviceIdentity = new DeviceIdentity();
            }

            // Setting the id on a new object keeps the id that came in the JSON, since
            // allowGeneratedIdInsert lets an explicit id be inserted.
            deviceIdentity.setId(id);
            deviceIdentity.setAndroidmodel(object.getString("dmo"));
            deviceIdentity.setAndroidManufacturer(object.getString("dma"));
            deviceIdentity.setImei(object.getString("im"));
        } catch (Exception e) {
            // Any failure, such as a missing key or a null object, discards even a partly filled
            // object and returns null, and the stored row stays unchanged.
            deviceIdentity = null;
            e.printStackTrace();
        }
        return deviceIdentity;
    }

}
