/*
 * Maps one row of the custom_limit table through ORMLite. A row holds a periodicity, a quota, a
 * type, included minutes, calls, destinations, SMS and megabytes, per-unit prices for call setup,
 * minute, SMS and MB, a block start and end, combination settings and a required CarrierTo. The
 * FIELD_ constants let queries elsewhere use the same column strings the annotations use. getDao
 * is the static entry point for reading and writing rows. The rest of the class is plain accessors
 * with no checks, so every value set is persisted exactly as given.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "custom_limit")
public class CustomLimit extends WeplanModel {

    /**
     * Column names used by the annotations below; changing one changes the SQL column, so it must
     * still match tables that already exist.
     */
    public static final String FIELD_BLOCK_START = "block_start";
    public static final String FIELD_BLOCK_END = "block_end";
    public static final String FIELD_IS_COMBINED = "is_combined";
    public static final String FIELD_PRICE_COMBINATION = "price_combination";
    public static final String FIELD_QUOTA = "quota";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_MINUTES = "minutes";
    public static final String FIELD_CALLS = "calls";
    public static final String FIELD_DESTINATIONS = "destinations";
    public static final String FIELD_SMS = "sms";
    public static final String FIELD_MB = "mb";
    /**
     * The column really is spelled "periodicty", and the field and accessors use the same
     * spelling; queries must use this constant, not a corrected spelling.
     */
    public static final String FIELD_PERIODICITY = "periodicty";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_PRICE_CALL_SETUP = "price_call_setup";
    public static final String FIELD_PRICE_MINUTE = "price_minute";
    public static final String FIELD_PRICE_SMS = "price_sms";
    public static final String FIELD_PRICE_MB = "price_mb";
    public static final String FIELD_ID_CARRIER_TO = "id_carrier_to";

    /**
     * Short keys that pair with most column constants; their values differ from the column names,
     * so the two sets cannot be swapped for each other.
     */
    public static final String JSON_BLOCK_START = "bs";
    public static final String JSON_BLOCK_END = "be";
    public static final String JSON_IS_COMBINED = "ic";
    public static final String JSON_PRICE_COMBINATION = "pc";
    public static final String JSON_QUOTA = "qt";
    public static final String JSON_TYPE = "ty";
    public static final String JSON_MINUTES = "mi";
    public static final String JSON_CALLS = "c";
    public static final String JSON_DESTINATIONS = "de";
    public static final String JSON_SMS = "s";
    public static final String JSON_MB = "mb";
    public static final String JSON_PERIODICITY = "pe";
    public static final String JSON_DESCRIPTION = "dt";
    public static final String JSON_PRICE_CALL_SETUP = "pcs";
    public static final String JSON_PRICE_MINUTE = "pmi";
    public static final String JSON_PRICE_SMS = "ps";
    public static final String JSON_PRICE_MB = "pmb";
    public static final String JSON_ID_CARRIER_TO = "ct";
    /**
     * Deleted and version keys have no matching column or field in this class.
     */
    public static final String JSON_DELETED = "d";
    public static final String JSON_VERSION = "v";

    /**
     * ORMLite generates the id when it is 0, but allowGeneratedIdInsert lets a row created with a
     * non-zero id keep that id.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * canBeNull = false makes the column NOT NULL in the schema; a primitive int always has a
     * value, so this only matters for rows written outside this class.
     */
    @DatabaseField(columnName = FIELD_PERIODICITY, canBeNull = false)
    private int periodicty;

    @DatabaseField(columnName = FIELD_QUOTA)
    private double quota;

    @DatabaseField(columnName = FIELD_TYPE)
    private int type;

    @DatabaseField(columnName = FIELD_MINUTES)
    private double minutes;

    /**
     * Calls is held as a long, unlike the int counts for SMS, MB and destinations.
     */
    @DatabaseField(columnName = FIELD_CALLS)
    private long calls;

    @DatabaseField(columnName = FIELD_DESTINATIONS)
    private int destinations;

    @DatabaseField(columnName = FIELD_SMS)
    private int sms;

    @DatabaseField(columnName = FIELD_MB)
    private int mb;

    @DatabaseField(columnName = FIELD_DESCRIPTION)
    private String description;

    @DatabaseField(columnName = FIELD_PRICE_CALL_SETUP)
    private double price_call_setup;

    @DatabaseField(columnName = FIELD_PRICE_MINUTE)
    private double price_minute;

    @DatabaseField(columnName = FIELD_PRICE_SMS)
    private double price_sms;

    @DatabaseField(columnName = FIELD_PRICE_MB)
    private double price_mb;

    @DatabaseField(columnName = FIELD_BLOCK_START)
    private int blockStart;

    @DatabaseField(columnName = FIELD_BLOCK_END)
    private int blockEnd;

    /**
     * Stored as an int rather than a boolean, so callers compare it against numbers.
     */
    @DatabaseField(columnName = FIELD_IS_COMBINED)
    private int isCombination;

    @DatabaseField(columnName = FIELD_PRICE_COMBINATION)
    private int priceCombination;

    /**
     * NOT NULL in the schema, so a carrierTo must be set before the row is created.
     */
    @DatabaseField(columnName = FIELD_ID_CARRIER_TO, canBeNull = false)
    private CarrierTo carrierTo;

    /**
     * RuntimeExceptionDao rethrows SQL errors as unchecked exceptions, so callers get no checked
     * exception to handle.
     */
    public static RuntimeExceptionDao<CustomLimit, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(CustomLimit.class);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CarrierTo getCarrierTo() {
        return carrierTo;
    }

    public void setCarrierTo(CarrierTo carrierTo) {
        this.carrierTo = carrierTo;
    }

    public int getPeriodicty() {
        return periodicty;
    }

    public void setPeriodicty(int periodicity) {
        this.periodicty = periodicity;
    }

    public double getQuota() {
        return quota;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getMinutes() {
        return minutes;
    }

    public void setMinutes(double min) {
        this.minutes = min;
    }

    public long getCalls() {
        return calls;
    }

    public void setCalls(long calls) {
        this.calls = calls;
    }

    public int getDestinations() {
        return destinations;
    }

    public void setDestinations(int dests) {
        this.destinations = dests;
    }

    public int getSms() {
        return sms;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }

    public int getMb() {
        return mb;
    }

    public void setMb(int mb) {
        this.mb = mb;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public double getPrice_call_setup() {
        return price_call_setup;
    }

    public void setPrice_call_setup(double price) {
        this.price_call_setup = price;
    }

    public double getPrice_minute() {
        return price_minute;
    }

    public void setPrice_minute(double price) {
        this.price_minute = price;
    }

    public double getPrice_sms() {
        return price_sms;
    }

    public void setPrice_sms(double price) {
        this.price_sms = price;
    }

    public double getPrice_mb() {
        return price_mb;
    }

    public void setPrice_mb(double price) {
        this.price_mb = price;
    }

    public int getBlockStart() {
        return blockStart;
    }

    public void setBlockStart(int blockStart) {
        this.blockStart = blockStart;
    }

    public int getBlockEnd() {
        return blockEnd;
    }

    public void setBlockEnd(int blockEnd) {
        this.blockEnd = blockEnd;
    }

    public int getIsCombination() {
        return isCombination;
    }

    public void setIsCombination(int isCombination) {
        this.isCombination = isCombination;
    }

    public int getPriceCombination() {
        return priceCombination;
    }

    public void setPriceCombination(int priceCombination) {
        this.priceCombination = priceCombination;
    }
}
