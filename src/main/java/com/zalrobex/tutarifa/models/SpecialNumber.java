/*
 * Maps rows of the special_number table to objects through ORMLite and looks them up either in
 * memory or by query. Each row pairs a number string with a country, a prefix value, and call and
 * message prices. findPhone normalises a dialled number with libphonenumber and scans a given
 * list, where prefix value 1 also allows a leading-digits match. loadPrefix fetches rows whose
 * prefix equals that same value. updateTableWith applies a batch of incoming rows, deleting or
 * upserting each one according to its deleted flag.
 */
package com.zalrobex.tutarifa.models;

import android.text.TextUtils;
import android.util.Log;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@DatabaseTable(tableName = SpecialNumber.TABLE)
public class SpecialNumber {

    public static final String TABLE = "special_number";

    private static final String FIELD_ID = "_id";
    public static final String FIELD_COUNTRY = "id_country";
    public static final String FIELD_COUNTRY_CODE = "country_code";
    public static final String FIELD_NUMBER = "number";
    public static final String FIELD_PREFIX = "prefix";
    public static final String FIELD_PRICE_CALL_SETUP = "price_call_setup";
    public static final String FIELD_PRICE_MINUTE = "price_minute";
    public static final String FIELD_PRICE_SMS_MO = "price_sms_mo";
    public static final String FIELD_PRICE_SMS_MT = "price_sms_mt";
    public static final String FIELD_COUNTS_MINIMUM_CONSUMPTION = "counts_minimum_consumption";
    public static final String FIELD_COUNTS_LIMIT = "counts_limit";

    public static final int PREFIX_FILTER = 1;

    /**
     * The database generates this id on insert, but allowGeneratedIdInsert lets a row arrive with
     * its own id, so createOrUpdate in updateTableWith can match rows by the ids they carry.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * Stored as the country's id in id_country; when reading, ORMLite fills in only that id unless
     * the country is refreshed.
     */
    @DatabaseField(columnName = FIELD_COUNTRY, foreign = true, canBeNull = false)
    private Country country;

    @DatabaseField(columnName = FIELD_NUMBER)
    private String number;

    @DatabaseField(columnName = FIELD_COUNTRY_CODE)
    private int countryCode;

    @DatabaseField(columnName = FIELD_PREFIX)
    private int prefix;

    @DatabaseField(columnName = FIELD_PRICE_CALL_SETUP)
    private double priceCallSetup;

    @DatabaseField(columnName = FIELD_PRICE_MINUTE)
    private double priceMinute;

    @DatabaseField(columnName = FIELD_PRICE_SMS_MO)
    private double priceSmsMo;

    @DatabaseField(columnName = FIELD_PRICE_SMS_MT)
    private double priceSmsMt;

    @DatabaseField(columnName = FIELD_COUNTS_MINIMUM_CONSUMPTION)
    private int countsMinimumConsumption;

    @DatabaseField(columnName = FIELD_COUNTS_LIMIT)
    private int countsLimit;

    /**
     * Has no DatabaseField, so it is never written to the table; it only tells updateTableWith
     * whether to delete the row.
     */
    private int deleted;

    /**
     * The runtime-exception DAO turns SQL errors into unchecked exceptions, but the Where calls
     * below still declare SQLException.
     */
    public static RuntimeExceptionDao<SpecialNumber, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(SpecialNumber.class);
    }

    public int getDeleted() {
        return deleted;
    }

    /**
     * Only the exact value 1 counts as deleted; 0, 2 or any other value does not.
     */
    public boolean isDeleted() {
        return deleted == 1;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getPrefix() {
        return prefix;
    }

    public void setPrefix(int prefix) {
        this.prefix = prefix;
    }

    public double getPriceCallSetup() {
        return priceCallSetup;
    }

    public void setPriceCallSetup(double priceCallSetup) {
        this.priceCallSetup = priceCallSetup;
    }

    public double getPriceMinute() {
        return priceMinute;
    }

    public void setPriceMinute(double priceMinute) {
        this.priceMinute = priceMinute;
    }

    public double getPriceSmsMo() {
        return priceSmsMo;
    }

    public void setPriceSmsMo(double priceSmsMo) {
        this.priceSmsMo = priceSmsMo;
    }

    public double getPriceSmsMt() {
        return priceSmsMt;
    }

    public void setPriceSmsMt(double priceSmsMt) {
        this.priceSmsMt = priceSmsMt;
    }

    public int getCountsMinimumConsumption() {
        return countsMinimumConsumption;
    }

    public void setCountsMinimumConsumption(int countsMinimumConsumption) {
        this.countsMinimumConsumption = countsMinimumConsumption;
    }

    public int getCountsLimit() {
        return countsLimit;
    }

    public void setCountsLimit(int countsLimit) {
        this.countsLimit = countsLimit;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public static SpecialNumber getById(int id) {
        return getDao().queryForId(id);
    }

    /**
     * Returns null for null or empty input, or when nothing matches. A number that parses and is
     * valid for currentCountryRegion is rewritten in national format without spaces; one that
     * fails to parse or validate is compared as given. With iPrefijo 1 an entry also matches when
     * the number starts with it, and the first match in list order wins. For example, with entries
     * 901 then 901123 and prefix mode on, 901123456 returns the 901 entry.
     */
    public static SpecialNumber findPhone(List<SpecialNumber> oNumeros, String sNumero, int iPrefijo, String currentCountryRegion) {

        boolean bolEncontrado = false;
        int iItem = 0;
        SpecialNumber oNumEspAux = null;
        if (!TextUtils.isEmpty(sNumero)) {
            try {
                Phonenumber.PhoneNumber phone = AppWePlan.getPhoneUtil().parse(sNumero, currentCountryRegion);
                if (AppWePlan.getPhoneUtil().isValidNumberForRegion(phone,currentCountryRegion)){
                    // National format omits the country calling code, and the following replace
                    // strips the spaces the formatter inserts before the comparison.
                    sNumero = AppWePlan.getPhoneUtil().format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    sNumero = sNumero.replace(" ", "");
                }
            } catch (NumberParseException e) {
            }
            int iTotal = oNumeros.size();
            while (!bolEncontrado && iItem <= iTotal - 1) {
                if ((iPrefijo == 1 && sNumero.startsWith(oNumeros.get(iItem).getNumber())) || oNumeros.get(iItem).getNumber().equals(sNumero)) {
                    bolEncontrado = true;
                    oNumEspAux = oNumeros.get(iItem);
                }
                iItem++;
            }
        }
        return oNumEspAux;
    }

    /**
     * Deletes each item flagged deleted and creates or updates every other one, adding up the rows
     * each call reports as changed. Returns true only when that sum is above zero, so a null list,
     * an empty list or a batch that changed nothing gives false. A DAO error surfaces as a runtime
     * exception and ends the loop, with earlier items already applied.
     */
    public static boolean updateTableWith(ArrayList<SpecialNumber> specialNumbersList) {
        boolean isUpdate = false;
        int countRowsAffected = 0;
        RuntimeExceptionDao<SpecialNumber, Integer> dao = getDao();
        if (specialNumbersList != null) {
            for (SpecialNumber specialNumber : specialNumbersList) {
                if (specialNumber.isDeleted()) {
                    countRowsAffected += dao.delete(specialNumber);
                } else {
                    countRowsAffected += dao.createOrUpdate(specialNumber).getNumLinesChanged();
                }
            }
        }
        if (countRowsAffected > 0) {
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * Matches the number exactly and requires the stored prefix to be strictly below the argument,
     * so prefix 1 finds rows with prefix 0 or lower, unlike searchSpecialNumber, which needs
     * equality. Returns the first match, or null when there is no match or an SQL error occurs.
     */
    public static SpecialNumber findByPhoneAndPrefix(String phone, int prefix) {
        SpecialNumber number = null;
        try {
            RuntimeExceptionDao<SpecialNumber, Integer> dao = getDao();
            Where<SpecialNumber, Integer> where = dao.queryBuilder().where();
            where.eq(FIELD_NUMBER, phone);
            where.and();
            where.lt(FIELD_PREFIX, prefix);
            number = (where.queryForFirst());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Returns the rows whose prefix equals PREFIX_FILTER. On an SQL error it logs and returns null
     * rather than an empty list, so callers must check for null.
     */
    public static List<SpecialNumber> loadPrefix() {
        List<SpecialNumber> list = null;
        try {
            RuntimeExceptionDao<SpecialNumber, Integer> dao = getDao();
            Where<SpecialNumber, Integer> where = dao.queryBuilder().where();
            where.eq(FIELD_PREFIX, PREFIX_FILTER);
            list = where.query();
        } catch (SQLException e) {
            Log.e("Weplan", e.getMessage());
        }
        return list;
    }

    /**
     * Requires both the prefix and the number to equal the arguments. Returns the first such row,
     * or null when none exists or the query fails.
     */
    public static SpecialNumber searchSpecialNumber(String phone, int prefix) {
        SpecialNumber number = null;
        try {
            QueryBuilder<SpecialNumber, Integer> queryBuilder = getDao().queryBuilder();
            Where<SpecialNumber, Integer> where = queryBuilder.where();
            where.eq(SpecialNumber.FIELD_PREFIX, prefix)
                    .and()
                    .eq(SpecialNumber.FIELD_NUMBER, phone);
            number = where.queryForFirst();
        } catch (SQLException e) {
            Timber.e(e,"searchSpecialNumber error SQL");
        }
        return number;
    }

    /**
     * JSON key names for the stored fields; neither the id nor the deleted flag has a key here.
     */
    public static class Json {
        public static final String ID_COUNTRY = "c";
        public static final String NUMBER = "n";
        public static final String COUNTRY_CODE = "country_code";
        public static final String PREFIX = "pf";
        public static final String PRICE_CALL_SETUP = "pcs";
        public static final String PRICE_MINUTE = "pm";
        public static final String PRICE_SMS_MO = "psmo";
        public static final String PRICE_SMS_MT = "psmt";
        public static final String COUNTS_MINIMUM_CONSUMPTION = "cmc";
        public static final String COUNTS_LIMIT = "cl";
    }
}
