/*
 * Maps a manufacturer's device model to the device_model table, with the manufacturer stored as a
 * foreign key column, and applies change lists to that table. Instances come either from ORMLite
 * through the public no-argument constructor and setters, or from the Builder, which hands its
 * values to the private constructor. updateTableWith walks a list and deletes the items flagged as
 * deleted, passing the rest to save, which inserts or updates by id and reports the rows changed.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * Representa un modelo de dispositivo de un fabricante
 */

@DatabaseTable(tableName = "device_model")
public class DeviceModel {

    public static final String FIELD_ID_MANUFACTURER = "id_manufacturer";
    public static final String FIELD_MODEL = "model";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_URL_DETAIL = "url_detail";
    public static final String FIELD_URL_DETAIL_V_MOBILE = "url_detail_v_mobile";
    public static final String FIELD_URL_IMAGE = "url_image";

    public static final class Json {
        public static final String MANUFACTURER = "manufacturer";
        public static final String MODEL = "mo";
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String DESCRIPTION = "de";
        public static final String URL_DETAIL = "ud";
        public static final String URL_IMAGE = "ui";
    }

    /**
     * An id of 0 lets the database generate one on insert; any other value is kept as given
     * because of allowGeneratedIdInsert.
     */
    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    /**
     * Only the manufacturer's _id is stored in id_manufacturer, so a model read from the database
     * holds a DeviceManufacturer with just that id set until it is refreshed through its DAO;
     * canBeNull = false makes inserting a model without a manufacturer fail.
     */
    @DatabaseField(columnName = FIELD_ID_MANUFACTURER, canBeNull = false, foreign = true)
    private DeviceManufacturer manufacturer;
    @DatabaseField(columnName = FIELD_MODEL)
    private String model;
    @DatabaseField(columnName = FIELD_NAME)
    private String name;
    /**
     * Plain integer code; the DeviceSell device listing sorts a manufacturer's sells by this value
     * before total price.
     */
    @DatabaseField(columnName = FIELD_TYPE)
    private int type;
    @DatabaseField(columnName = FIELD_DESCRIPTION)
    private String description;
    @DatabaseField(columnName = FIELD_URL_DETAIL)
    private String urlDetail;
    @DatabaseField(columnName = FIELD_URL_DETAIL_V_MOBILE)
    private String urlDetailVMobile;
    @DatabaseField(columnName = FIELD_URL_IMAGE)
    private String urlImage;

    /**
     * Deleted flag of a change list; not a mapped column, so it is 0 on rows loaded from the
     * database, and the Builder never sets it.
     */
    private int deleted;

    /**
     * Copies every builder value except the deleted flag, which stays 0 on a built model.
     */
    private DeviceModel(Builder builder) {
        id = builder.id;
        manufacturer = builder.manufacturer;
        model = builder.model;
        name = builder.name;
        type = builder.type;
        description = builder.description;
        urlDetail = builder.urlDetail;
        urlDetailVMobile = builder.urlDetailVMobile;
        urlImage = builder.urlImage;
    }

    /**
     * ORMLite creates instances through this no-argument constructor when reading rows, then fills
     * the fields itself.
     */
    public DeviceModel() {
    }

    public static DeviceModel getById(int id) {
        return getDao().queryForId(id);
    }

    public static RuntimeExceptionDao<DeviceModel, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(DeviceModel.class);
    }

    /**
     * Returns ORMLite's count of changed lines for the insert or update, which updateTableWith
     * adds up.
     */
    public static int save(DeviceModel deviceModel) {
        return getDao().createOrUpdate(deviceModel).getNumLinesChanged();
    }

    /**
     * Items with deleted == 1 are removed by id and all others go through save; the method returns
     * true once at least one row changed, so a new model plus a flagged model not in the table
     * gives 1 + 0 = 1 and true, while a null or empty list gives false.
     */
    public static boolean updateTableWith(ArrayList<DeviceModel> list) {
        RuntimeExceptionDao<DeviceModel, Integer> dao = getDao();
        int rowsAffected = 0;

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDeleted() == 1) {
                    rowsAffected += dao.delete(list.get(i));
                } else {
                    rowsAffected += save(list.get(i));
                }
            }
        }
        return rowsAffected > 0;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public DeviceManufacturer getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrlDetail() {
        return urlDetail;
    }

    public String getUrlDetailVMobile() {
        return urlDetailVMobile;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setDeleted(int deleteFlag) {
        this.deleted = deleteFlag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setManufacturer(DeviceManufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrlDetail(String urlDetail) {
        this.urlDetail = urlDetail;
    }

    public void setUrlDetailVMobile(String urlDetailVMobile) {
        this.urlDetailVMobile = urlDetailVMobile;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    //Builder inner class
    public static class Builder {

        /**
         * Mirrors the mapped fields; ints left unset stay 0, and an id of 0 lets the database
         * generate the id when the built model is inserted.
         */
        private int id;
        private DeviceManufacturer manufacturer;
        private String model;
        private String name;
        private int type;
        private String description;
        private String urlDetail;
        private String urlDetailVMobile;
        private String urlImage;

        public Builder() {
        }

        /**
         * Each setter returns this builder so calls can be chained before build().
         */
        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder manufacturer(DeviceManufacturer manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder urlDetail(String urlDetail) {
            this.urlDetail = urlDetail;
            return this;
        }

        public Builder urlDetailVMobile(String urlDetailVMobile) {
            this.urlDetailVMobile = urlDetailVMobile;
            return this;
        }

        public Builder urlImage(String urlImage) {
            this.urlImage = urlImage;
            return this;
        }

        /**
         * Returns a new model on each call; the builder keeps its values, so repeated calls give
         * models sharing the same manufacturer reference.
         */
        public DeviceModel build() {
            return new DeviceModel(this);
        }
    }
}
