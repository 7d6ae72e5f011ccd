/*
 * Maps a row of the "partner" table, which holds a generated id, a partner code, an int type and a
 * name column kept in the field daily. The FIELD constants name these columns, and rows are
 * reached through the DAO from getDao.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "partner")
public class Partner {

    public static final String FIELD_NAME = "name";
    public static final String FIELD_PARTNER_CODE = "partner_code";
    public static final String FIELD_TYPE = "type";


    /**
     * The database generates the id, but allowGeneratedIdInsert lets a non-zero id that is already
     * set be inserted as given.
     */
    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    /**
     * Stored in the "name" column.
     */
    @DatabaseField(columnName = FIELD_NAME)
    private String daily;

    @DatabaseField(columnName = FIELD_PARTNER_CODE)
    private String partnerCode;

    @DatabaseField(columnName = FIELD_TYPE)
    private int type;


    public static RuntimeExceptionDao<Partner, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Partner.class);
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDaily() {
        return daily;
    }

    public void setDaily(String daily) {
        this.daily = daily;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
