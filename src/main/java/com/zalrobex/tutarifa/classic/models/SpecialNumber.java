/*
 * Maps the special_number table, whose rows hold per-country numbers or number prefixes with their
 * own call and SMS prices. findByPhone resolves a dialled number to a row by exact match or by
 * stored prefix. updateTableWith applies a batch of incoming rows by deleting or upserting each
 * one, and calculateCallPrice prices a call from the row's setup and per-minute rates.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;

import timber.log.Timber;

@DatabaseTable(tableName = "special_number")
@SuppressWarnings("unused")
public class SpecialNumber {

    public static class Json {
        public static final String NUMBER = "n";
        public static final String ID_COUNTRY = "c";
        public static final String COUNTRY_CODE = "country_code";
        public static final String PREFIX = "pf";
        public static final String COUNTS_LIMIT = "cl";
        public static final String COUNTS_MINIMUM_CONSUMPTION = "cmc";
        public static final String PRICE_MINUTE = "pm";
        public static final String PRICE_CALL_SETUP = "pcs";
        public static final String PRICE_SMS_MO = "psmo";
        public static final String PRICE_SMS_MT = "psmt";
    }

    /**
     * Value of the prefix column that marks a row as a prefix rather than a full number.
     */
    public static final int PREFIX_FILTER = 1;

    public static final String FIELD_COUNTRY = "id_country";
    public static final String FIELD_NUMBER = "number";
    public static final String FIELD_PREFIX = "prefix";
    public static final String FIELD_COUNTRY_CODE = "country_code";
    public static final String FIELD_COUNTS_LIMIT = "counts_limit";
    public static final String FIELD_COUNTS_MINIMUM_CONSUMPTION = "counts_minimum_consumption";
    public static final String FIELD_PRICE_MINUTE = "price_minute";
    public static final String FIELD_PRICE_CALL_SETUP = "price_call_setup";
    public static final String FIELD_PRICE_SMS_MO = "price_sms_mo";
    public static final String FIELD_PRICE_SMS_MT = "price_sms_mt";

    /**
     * Returns null without querying when country is null, and also when nothing matches or the
     * query throws SQLException. The prefix test binds the phone number as a parameter and checks
     * it against number || '%', so a stored prefix row "900" matches "900123456". No ordering is
     * set, so when several rows match, the row returned is whichever one the database yields
     * first.
     */
    public static SpecialNumber findByPhone(String phoneNumber, Country country){

        SpecialNumber sn = null;
        Where<SpecialNumber, Integer> where;
        try{
            if(country != null) {
                where = SpecialNumber.getDao().queryBuilder().where();
                where.eq(SpecialNumber.FIELD_COUNTRY, country.getId())
                     .and()
                     .eq(FIELD_NUMBER, phoneNumber);

                // Matches either the exact number or a stored prefix the phone number starts with
                where.or(where, where.eq(FIELD_PREFIX, PREFIX_FILTER)
                                     .and()
                                     .raw("?" + " LIKE " + "number|| '%'", new SelectArg(SqlType.STRING, phoneNumber)));

                sn = where.queryForFirst();
            }
        } catch (SQLException e){
            Timber.e(e, "findByPhone error SQL");
        }

        return sn;
    }

    public static SpecialNumber getById(int id){
        return SpecialNumber.getDao().queryForId(id);
    }

    public static RuntimeExceptionDao<SpecialNumber, Integer> getDao(){
        return (DatabaseHelper.getInstance().getRuntimeExceptionDao(SpecialNumber.class));
    }

    /**
     * Rows whose deleted value is 1 are deleted, and the rest are inserted or updated. The
     * changed-row counts are summed, and the result is true when the sum is above 0 and false for
     * a null or empty list. A DAO failure throws a runtime exception partway through, and nothing
     * in this method undoes rows already written.
     */
    public static boolean updateTableWith(ArrayList<SpecialNumber> specialNumbers){
        RuntimeExceptionDao<SpecialNumber, Integer> specialNumberDao = SpecialNumber.getDao();

        int recordUpdated = 0;

        if(specialNumbers != null) {
            for (SpecialNumber sn : specialNumbers) {
                int saveResult = (sn.isDeleted()) ? specialNumberDao.delete(sn) : specialNumberDao.createOrUpdate(sn).getNumLinesChanged();
                recordUpdated += saveResult;
            }
        }

        return (recordUpdated > 0);
    }

    /**
     * An id of 0 lets the database generate one; a nonzero id from incoming data is inserted as
     * given, and createOrUpdate in updateTableWith uses it to match existing rows.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;

    @DatabaseField(columnName = FIELD_NUMBER)
    private String number;

    @DatabaseField(columnName = FIELD_PREFIX)
    private int prefix;	            			// prefijo ( 0 = no es prefijo, 1 = es prefijo )

    @DatabaseField(canBeNull = false, foreign = true, columnName =  FIELD_COUNTRY)
    private Country country;

    @DatabaseField(columnName = FIELD_COUNTRY_CODE)
    private int countryCode;

    @DatabaseField(columnName = FIELD_COUNTS_LIMIT)
    private int countsLimit;

    @DatabaseField(columnName = FIELD_COUNTS_MINIMUM_CONSUMPTION)
    private int countsMinimumConsumption;

    @DatabaseField(columnName = FIELD_PRICE_MINUTE)
    private double priceMinute;
    @DatabaseField(columnName = FIELD_PRICE_CALL_SETUP)
    private double priceCallSetup;
    @DatabaseField(columnName = FIELD_PRICE_SMS_MO)
    private double priceSmsMo;
    @DatabaseField(columnName = FIELD_PRICE_SMS_MT)
    private double priceSmsMt;

    /**
     * Not annotated as a database column, so it is never stored; it only carries the delete marker
     * of incoming rows into updateTableWith.
     */
    private int deleted;

    public SpecialNumber(){
    }

    /**
     * The billing duration is divided by 60.0, so it is taken as seconds and kept fractional: a
     * setup of 0.15, 90 s and 0.10 per minute give 0.15 + 1.5 times 0.10 = 0.30.
     */
    public double calculateCallPrice(Call call){
        double total = this.priceCallSetup;

        total += call.getDurationBilling() / 60.0 * this.priceMinute;
        return total;
    }

    public Country getCountry() {
        return country;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public int getCountsLimit() {
        return this.countsLimit;
    }

    public int getCountsMinimumConsumption() {
        return this.countsMinimumConsumption;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getId() {
        return this.id;
    }

    public String getNumber() {
        return this.number;
    }

    public int getPrefix() {
        return this.prefix;
    }

    public double getPriceCallSetup() {
        return priceCallSetup;
    }

    public double getPriceMinute() {
        return priceMinute;
    }

    public double getPriceSmsMo() {
        return priceSmsMo;
    }

    public double getPriceSmsMt() {
        return priceSmsMt;
    }

    /**
     * Only the value 1 counts as deleted; any other value is treated as a live row.
     */
    public boolean isDeleted() {
        return (deleted == 1);
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountsLimit(int countsLimit) {
        this.countsLimit = countsLimit;
    }

    public void setCountsMinimumConsumption(int countsMinimumConsumption) {
        this.countsMinimumConsumption = countsMinimumConsumption;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPrefix(int prefix) {
        this.prefix = prefix;
    }

    public void setPriceCallSetup(double priceCallSetup) {
        this.priceCallSetup = priceCallSetup;
    }

    public void setPriceMinute(double priceMinute) {
        this.priceMinute = priceMinute;
    }

    public void setPriceSmsMo(double priceSmsMo) {
        this.priceSmsMo = priceSmsMo;
    }

    public void setPriceSmsMt(double priceSmsMt) {
        this.priceSmsMt = priceSmsMt;
    }
}
