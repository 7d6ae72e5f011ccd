/*
 * Maps the device_model table through ORMLite: each model belongs to a DeviceManufacturer and
 * carries a name, type code, description and links. Instances come either from ORMLite reads,
 * through the public no-arg constructor, or from Builder, whose build copies its values through
 * the private constructor. updateTableWith applies a batch on the shared DAO, deleting models
 * flagged deleted == 1 and inserting or updating the rest. DeviceSell's raw SQL joins this table
 * through its _id and id_manufacturer columns.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "device_model")
public class DeviceModel {

    public static final String FIELD_ID_MANUFACTURER = "id_manufacturer";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_MODEL = "model";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_URL_DETAIL = "url_detail";
    public static final String FIELD_URL_DETAIL_V_MOBILE = "url_detail_v_mobile";
    public static final String FIELD_URL_IMAGE = "url_image";


    /**
     * Primary key. allowGeneratedIdInsert keeps an id already set on the object when it is
     * inserted, so a later batch with the same id updates that row instead of adding one.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    /**
     * Stored as the manufacturer's _id in the id_manufacturer column, which DeviceSell's joins
     * match against device_manufacturer._id. The column is declared non-null.
     */
    @DatabaseField(columnName = FIELD_ID_MANUFACTURER, foreign = true, canBeNull = false)
    private DeviceManufacturer manufacturer;
    @DatabaseField(columnName = FIELD_NAME)
    private String name;
    @DatabaseField(columnName = FIELD_MODEL)
    private String model;
    /**
     * This integer code is the first sort key of the device list returned by
     * DeviceSell.getDevicesByManufacturerId, ahead of total price.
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
     * Not a column, so never persisted. updateTableWith reads it to choose delete over save.
     */
    private int deleted;


    /**
     * Each call fetches the DAO from the DatabaseHelper singleton. SQL errors come out of it as
     * unchecked exceptions.
     */
    public static RuntimeExceptionDao<DeviceModel, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(DeviceModel.class);
    }

    public int getId() { return id; }
    public DeviceManufacturer getManufacturer() { return manufacturer; }
    public String getName() { return name; }
    public String getModel() { return model; }
    public String getDescription() { return description; }
    public String getUrlDetail() { return urlDetail; }
    public String getUrlDetailVMobile() { return urlDetailVMobile; }
    public String getUrlImage() { return urlImage; }
    public int getDeleted() { return deleted; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public final static class Json {
        public static final String MANUFACTURER = "manufacturer";
        public static final String NAME = "name";
        public static final String MODEL = "mo";
        public static final String DESCRIPTION = "de";
        public static final String URL_DETAIL = "ud";
        public static final String URL_IMAGE = "ui";
    }

    /**
     * Copies every builder value onto the new model. The builder has no deleted flag, so a built
     * model starts with deleted 0, and updateTableWith would save it rather than delete it.
     */
    private DeviceModel(Builder builder) {
        id = builder.id;
        manufacturer = builder.manufacturer;
        name = builder.name;
        model = builder.model;
        type = builder.type;
        description = builder.description;
        urlDetail = builder.urlDetail;
        urlDetailVMobile = builder.urlDetailVMobile;
        urlImage = builder.urlImage;
    }

    /**
     * Adds the rows removed by delete to the lines reported changed by createOrUpdate, and returns
     * true if the sum is positive. For example, three upserts of one row each give 3 and true. A
     * null list, an empty list, or only deletes of absent ids give 0 and false. Only deleted == 1
     * triggers a delete.
     */
    public static boolean updateTableWith(ArrayList<DeviceModel> deviceModelList) {
        int countRowsAffected = 0;
        RuntimeExceptionDao<DeviceModel, Integer> dao = getDao();
        if (deviceModelList != null){
            for (DeviceModel deviceModel : deviceModelList) {
                if (deviceModel.getDeleted() == 1) {
                    countRowsAffected += dao.delete(deviceModel);
                } else {
                    countRowsAffected += dao.createOrUpdate(deviceModel).getNumLinesChanged();
                }
            }
        }
        return countRowsAffected > 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setManufacturer(DeviceManufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns null when no row has this id.
     */
    public static DeviceModel getById(int id) { return getDao().queryForId(id); }

    /**
     * ORMLite needs this no-argument constructor to create instances for the rows it reads.
     */
    public DeviceModel(){}

    /**
     * A fluent builder: each setter returns the same builder so calls can chain. Each build call
     * creates a new DeviceModel from the builder's current values, so one builder can produce
     * several models.
     */
    public static class Builder {
        private int id;
        private DeviceManufacturer manufacturer;
        private String name;
        private String model;
        private int type;
        private String description;
        private String urlDetail;
        private String urlImage;
        private String urlDetailVMobile;

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder manufacturer(DeviceManufacturer manufacturer) {
            this.manufacturer = manufacturer;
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

        public Builder urlImage(String urlImage) {
            this.urlImage = urlImage;
            return this;
        }

        public Builder urlDetailVMobile(String urlDetailVMobile) {
            this.urlDetailVMobile = urlDetailVMobile;
            return this;
        }

        /**
         * Fields left unset keep their Java defaults (0 or null) in the built model.
         */
        public DeviceModel build() {
            return new DeviceModel(this);
        }
    }
}
