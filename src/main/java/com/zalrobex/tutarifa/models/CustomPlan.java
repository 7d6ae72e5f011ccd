/*
 * Maps one row of the custom_plan table through ORMLite. A row holds a plan name, a type, a quota,
 * a separate ADSL quota, a minimum consumption, permanence, an expired flag, a contractible type,
 * a modification timestamp and a more-info value, along with optional links to a Carrier and an
 * Adsl. The FIELD_ constants give queries the same column strings the annotations use. getDao
 * gives static table access, and the accessors store values as given with no checks.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "custom_plan")
public class CustomPlan extends WeplanModel {

    /**
     * Column names for the annotations below; renaming one changes the SQL column the field maps
     * to.
     */
    public static final String FIELD_ID_CARRIER = "id_carrier";

    public static final String FIELD_ID_ADSL = "id_adsl";

    public static final String FIELD_NAME = "name";

    public static final String FIELD_TYPE = "type";

    public static final String FIELD_QUOTA = "quota";

    public static final String FIELD_QUOTA_ADSL = "quota_adsl";

    public static final String FIELD_MINIMUM_CONSUMPTION = "minimum_consumption";

    public static final String FIELD_PERMANENCE = "permanence";

    public static final String FIELD_EXPIRED = "expired";

    public static final String FIELD_CONTRACTIBLE_TYPE = "contractible_type";

    public static final String FIELD_MODIFICATION_DATETIME = "modification_datetime";

    public static final String FIELD_MORE_INFO = "more_info";

    public static final String FIELD_DESCRIPTION = "description";

    /**
     * Generated when left at 0; allowGeneratedIdInsert keeps an id that was set explicitly before
     * the row is created.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * Unlike the carrier reference in CustomLimit, neither this column nor the adsl column sets
     * canBeNull = false, so either may be empty.
     */
    @DatabaseField(columnName = FIELD_ID_CARRIER)
    private Carrier carrier;

    @DatabaseField(columnName = FIELD_ID_ADSL)
    private Adsl adsl;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_TYPE)
    private int type;

    /**
     * The plan quota is a double while the ADSL quota is a long, so they cannot be assigned to
     * each other without a cast.
     */
    @DatabaseField(columnName = FIELD_QUOTA)
    private double quota;

    @DatabaseField(columnName = FIELD_QUOTA_ADSL)
    private long quota_adsl;

    @DatabaseField(columnName = FIELD_MINIMUM_CONSUMPTION)
    private int minimum_consumption;

    @DatabaseField(columnName = FIELD_PERMANENCE)
    private int permanence;

    @DatabaseField(columnName = FIELD_EXPIRED)
    private int expired;

    /**
     * The only text column besides name, so its values are compared as strings, not numbers.
     */
    @DatabaseField(columnName = FIELD_CONTRACTIBLE_TYPE)
    private String contractible_type;

    /**
     * Held as a long; the class does not fix its unit, so callers must agree on how it is written
     * and read.
     */
    @DatabaseField(columnName = FIELD_MODIFICATION_DATETIME)
    private long modification_datetime;

    @DatabaseField(columnName = FIELD_MORE_INFO)
    private int more_info;

    /**
     * Each call fetches the DAO from the shared DatabaseHelper instance; SQL errors come back as
     * unchecked exceptions.
     */
    public static RuntimeExceptionDao<CustomPlan, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(CustomPlan.class);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    public Adsl getAdsl() {
        return adsl;
    }

    public void setAdsl(Adsl adsl) {
        this.adsl = adsl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getQuota() {
        return quota;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    public long getQuota_adsl() {
        return quota_adsl;
    }

    public void setQuota_adsl(long quota_adsl) {
        this.quota_adsl = quota_adsl;
    }

    public int getMinimum_consumption() {
        return minimum_consumption;
    }

    public void setMinimum_consumption(int minimum_consumption) {
        this.minimum_consumption = minimum_consumption;
    }

    public int getPermanence() {
        return permanence;
    }

    public void setPermanence(int permanence) {
        this.permanence = permanence;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public String getContractible_type() {
        return contractible_type;
    }

    public void setContractible_type(String contractible_type) {
        this.contractible_type = contractible_type;
    }

    public long getModification_datetime() {
        return modification_datetime;
    }

    public void setModification_datetime(long modification_datetime) {
        this.modification_datetime = modification_datetime;
    }

    public int getMore_info() {
        return more_info;
    }

    public void setMore_info(int more_info) {
        this.more_info = more_info;
    }

}
