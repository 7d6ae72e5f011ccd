/*
 * Maps the billing_account table through ORMLite and builds accounts from server JSON, reusing the
 * stored row when its id already exists. parseFromJSONObject only fills in the object, so callers
 * must call save to write it.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

@DatabaseTable(tableName = "billing_account")
public class BillingAccount {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int  id;

    private int  deleted;

    public static final String FIELD_DESCRIPTION= "description";
    @DatabaseField(columnName = FIELD_DESCRIPTION)
    private String  description;

    public static final String FIELD_ID_WEPLAN_ACCOUNT= "id_weplan_account";
    @DatabaseField(columnName = FIELD_ID_WEPLAN_ACCOUNT)
    private int  id_weplan_account;

    //GETTERS AND SETTERS

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId_weplan_account() {
        return id_weplan_account;
    }

    public void setId_weplan_account(int id_weplan_account) {
        this.id_weplan_account = id_weplan_account;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
    //STATIC METHODS

    public static RuntimeExceptionDao<BillingAccount, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(BillingAccount.class);
    }


    //METHODS
    public void save() {
        BillingAccount.getDao().createOrUpdate(this);
    }

    /**
     * Reads the account id from "iba" and the linked account id from "iwa"; description keeps its
     * stored value, or null for a new object. Any exception, such as a missing key or a
     * non-integer value, gives null rather than a partly filled object.
     */
    public static BillingAccount parseFromJSONObject(JSONObject JSONobject) {
        BillingAccount billingAccount = null;

        try {
            int billing_account_id = JSONobject.getInt("iba");
            billingAccount = BillingAccount.getById(billing_account_id);
            if (billingAccount==null){
                billingAccount = new BillingAccount();
            }
            // Setting the id on a new object makes save insert it under that id, which
            // allowGeneratedIdInsert permits, so the local row keeps the server's id.
            billingAccount.setId(billing_account_id);

            billingAccount.setId_weplan_account(JSONobject.getInt("iwa"));
        } catch (Exception e) {
            billingAccount = null;
            e.printStackTrace();
        }

        return billingAccount;
    }

    public static BillingAccount getById(int id) {
        // Returns null when no row has that id.
        return getDao().queryForId(id);
    }
}
