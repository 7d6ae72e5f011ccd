/*
 * Maps the device_manufacturer table through ORMLite and provides static lookups and a batch sync
 * on the DAO from the DatabaseHelper singleton. updateTableWith applies a batch: it deletes
 * entries flagged deleted == 1 and inserts or updates the others. The short keys in Json name this
 * type's fields in JSON payloads.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "device_manufacturer")
public class DeviceManufacturer extends WeplanModel {

    public static final String FIELD_ID_COUNTRY = "id_country";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_URL_IMAGE = "url_image";


    /**
     * Primary key. allowGeneratedIdInsert keeps an id already set on the object when it is
     * inserted, so createOrUpdate can match a later copy with the same id to the existing row.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @DatabaseField(columnName = FIELD_ID_COUNTRY)
    private int idCountry;
    @DatabaseField(columnName = FIELD_NAME)
    private String name;
    @DatabaseField(columnName = FIELD_URL_IMAGE)
    private String urlImage;
    private int deleted;

    /**
     * Each call asks the DatabaseHelper singleton for the DAO. As a RuntimeExceptionDao it
     * rethrows SQL errors as unchecked exceptions, so callers see no checked SQLException.
     */
    public static RuntimeExceptionDao<DeviceManufacturer, Integer> getDao() { return DatabaseHelper.getInstance().getRuntimeExceptionDao(DeviceManufacturer.class);}

    public final static class Json {
        public static final String ID_COUNTRY = "ic";
        public static final String NAME = "n";
        public static final String URL_IMAGE = "ui";
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public int getIdCountry() { return idCountry; }

    public void setIdCountry(int id) { this.idCountry = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getUrlImage() { return urlImage; }

    public void setUrlImage(String urlImage) { this.urlImage = urlImage; }

    public int getDeleted() { return deleted; }

    public void setDeleted(int deleted) { this.deleted = deleted; }

    /**
     * Returns true when at least one row changed. For example, deleting one existing row (1) plus
     * one upsert (1) sums to 2 and gives true. A null or empty list, or deletes of absent ids, sum
     * to 0 and give false. Only deleted == 1 deletes; any other value upserts.
     */
    public static boolean updateTableWith(ArrayList<DeviceManufacturer> deviceManufacturersList) {
        int countRowsAffected = 0;
        RuntimeExceptionDao<DeviceManufacturer, Integer> dao = getDao();
        if (deviceManufacturersList != null){
            for (DeviceManufacturer deviceManufacturer : deviceManufacturersList) {
                if (deviceManufacturer.getDeleted() == 1) {
                    countRowsAffected += dao.delete(deviceManufacturer);
                } else {
                    countRowsAffected += dao.createOrUpdate(deviceManufacturer).getNumLinesChanged();
                }
            }
        }
        return countRowsAffected > 0;
    }

    /**
     * Returns the first row whose name equals the argument exactly, or null if none matches. With
     * duplicate names, which row comes first depends on the database's row order, since the query
     * sets no order.
     */
    public static DeviceManufacturer getManufacturerByName(String name) {
        DeviceManufacturer obj = null;
        List<DeviceManufacturer> list = getDao().queryForEq(DeviceManufacturer.FIELD_NAME,name);
        if (list.size()>0)
            obj = list.get(0);
        return obj;
    }

    /**
     * Returns null when no row has this id.
     */
    public static DeviceManufacturer getById(int id) { return getDao().queryForId(id); }

}
