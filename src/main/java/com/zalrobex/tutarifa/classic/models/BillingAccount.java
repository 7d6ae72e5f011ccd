/*
 * Maps the billing_account table with ORMLite, reading and writing rows through a
 * RuntimeExceptionDao from the shared DatabaseHelper. parseFromJSONObject reuses the stored row
 * for the JSON id when there is one and fills in the ids, and save() then inserts or updates it.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

@DatabaseTable(tableName = "billing_account")
public class BillingAccount {

    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_ID_WEPLAN_ACCOUNT = "id_weplan_account";

    /**
     * allowGeneratedIdInsert lets an id taken from JSON be written on insert instead of a
     * generated one.
     */
    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField(columnName = FIELD_DESCRIPTION)
    private String description;

    @DatabaseField(columnName = FIELD_ID_WEPLAN_ACCOUNT)
    private int id_weplan_account;

    /**
     * Not annotated with DatabaseField, so it is neither stored nor loaded.
     */
    @Deprecated
    private int deleted;


    /* GETTERS AND SETTERS */

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_weplan_account() {
        return id_weplan_account;
    }

    public void setIdWeplanAccount(int id_weplan_account) {
        this.id_weplan_account = id_weplan_account;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Deprecated
    public int getDeleted() {
        return deleted;
    }

    @Deprecated
    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Reads keys "iba" and "iwa"; a reused stored row keeps its description, since the JSON does
     * not set it. Any exception, such as a missing key, makes the result null, and nothing is
     * saved here.
     */
    public static BillingAccount parseFromJSONObject(JSONObject json) {
        BillingAccount billingAccount = null;
        try {
            int id = json.getInt("iba");
            billingAccount = BillingAccount.getById(id);
            if (billingAccount == null) {
                billingAccount = new BillingAccount();
            }
            billingAccount.setId(id);
            billingAccount.setIdWeplanAccount(json.getInt("iwa"));
        } catch(Exception e) {
            billingAccount = null;
            e.printStackTrace();
        }
        return billingAccount;
    }

    /**
     * ORMLite's queryForId returns null when no row has this id.
     */
    public static BillingAccount getById(int id) {
        return BillingAccount.getDao().queryForId(id);
    }

    public void save() {
        getDao().createOrUpdate(this);
    }

    public static RuntimeExceptionDao<BillingAccount, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(BillingAccount.class);
    }

}
