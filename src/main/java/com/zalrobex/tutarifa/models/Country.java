package com.zalrobex.tutarifa.models;

import android.text.TextUtils;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Country rows mirror a list sent by the API. updateTableWith inserts, updates or deletes them,
 * and the lookups below read them back by ISO, country code or id.
 */
@DatabaseTable(tableName = "country")
public class Country {

    /**
     * These column names are passed to queryForEq. They must stay equal to the columnName values
     * in the annotations below.
     */
    public static final String FIELD_COUNTRY_CODE = "country_code";
    public static final String FIELD_ISO = "iso";
    public static final String FIELD_DEFAULT_TAXES = "default_taxes";
    public static final String SPAIN = "ES";

    /**
     * allowGeneratedIdInsert lets a Country arriving from the API keep its own id on
     * createOrUpdate. A row with no id set gets a generated one.
     */
    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    @DatabaseField(columnName = FIELD_COUNTRY_CODE)
    private int countryCode;

    @DatabaseField
    private String name;

    @DatabaseField
    private String iso;

    @DatabaseField
    private String currency;

    @DatabaseField(columnName = FIELD_DEFAULT_TAXES)
    private float defaultTaxes;

    /**
     * The carriers collection is lazy. It holds only Country objects returned by the DAO, and it
     * is read in carrier name order when it is iterated.
     */
    @ForeignCollectionField(eager = false, orderColumnName = "name")
    private ForeignCollection<Carrier> carriers;

    /**
     * The deleted field is not a column. It only carries the API flag into updateTableWith, where
     * the value 1 removes the row.
     */
    private int deleted;

    /**
     * These are the short keys of the API payload for a country.
     */
    public static class Json {
        public static final String NAME = "na";
        public static final String COUNTRY_CODE = "cc";
        public static final String ISO = "ci";
        public static final String CURRENCY = "countryCurrency";
        public static final String DEFAULT_TAXES = "defaultTaxes";
        public static final String DELETED = "del";
    }

    public static class IdCountry {
        public static final int SPAIN = 1;
        public static final int PORTUGAL = 351;
    }

    @Override
    public String toString() {
        return "Country [id=" + id + ", countryCode=" + countryCode + ", name=" + name + ", iso="
                + iso + ", defaultTaxes=" + defaultTaxes + ", carriers=" + carriers + "]";
    }

    public float getDefaultTaxes() {
        return defaultTaxes;
    }

    public void setDefaultTaxes(float defaultTaxes) {
        this.defaultTaxes = defaultTaxes;
    }

    public static RuntimeExceptionDao<Country, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Country.class);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int country_code) {
        this.countryCode = country_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public ForeignCollection<Carrier> getCarriers() {
        return carriers;
    }

    public void setCarriers(ForeignCollection<Carrier> carriers) {
        this.carriers = carriers;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Get a single object by its country code
     * 
     * @param country_code country code to compare
     * @return the {@link Country} if found otherwise null
     */
    public static Country getCountryByCountryCode(String country_code) {
        // Only the first match is returned. An empty result gives null.
        List<Country> countries = getDao().queryForEq(FIELD_COUNTRY_CODE, country_code);
        return countries.isEmpty() ? null : countries.get(0);
    }

    /**
     * Refresh the country to load all elements linked
     * 
     * @return number of rows refreshed
     */
    public int refresh(){
        Timber.d("refresh Country %s", getId());
        // Reloads this object's columns from its row, matched by id.
        return getDao().refresh(this);
    }

    /**
     * Get current country by ISO
     * 
     * @return the {@link Country} if found otherwise null
     */
    public static Country getCurrent() {
        // Resolution order is: the device identity ISO, then the country of the current plan's
        // carrier, then the SIM region, then the default locale. Null is returned when none of
        // these matches a row.
        Timber.d("getCurrent");
        Country country = null;
        // A device identity with a non-null ISO ends the first step, even when that ISO finds no
        // row. The SIM and locale steps still run afterwards.
        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
        if (relationWeplanDeviceIdentity != null
                && relationWeplanDeviceIdentity.getCountryIso() != null) {
            Timber.d("found ISO by RelationWeplanDeviceIdentity: %s, now get the ID", relationWeplanDeviceIdentity.getCountryIso());
            country = getCountryByISO(relationWeplanDeviceIdentity.getCountryIso());
        } else {
            //Check if weplan account has a set plan
            Plan plan = WeplanAccount.getCurrentPlan();
            // An unknown plan is skipped, so its carrier is never used to pick the country.
            if (plan != null && !plan.isUnknownPlan()) {
                Timber.d("get current Plan by WeplanAccount: %s - %s", plan.getId(), plan.getName());
                // Plan, carrier and country are each re-read from their tables before their fields
                // are used.
                plan.refresh();
                Carrier carrier = plan.getCarrier();
                //refresh carrier
                if (carrier != null) {
                    carrier.refresh();
                    country = carrier.getCountry();
                    //refresh country
                    country.refresh();
                }
            }
        }
        //if null, check by SIM
        if (country == null) {
            // A null or empty SIM region skips this lookup.
            String countryISO = SIMInfo.getInstance(AppWePlan.getInstance())
                    .getRegionCode1();
            if (!TextUtils.isEmpty(countryISO)) {
                country = getCountryByISO(countryISO);
            }
            //if still null, default locale
            if (country == null) {
                Timber.w("Country not found! try by locale");
                // A locale without a country gives an empty string, and getCountryByISO returns
                // null for it.
                Locale locale = Locale.getDefault();
                country = getCountryByISO(locale.getCountry());
            }
        }
        return country;
    }

    /**
     * Get a single object by its country ISO
     * 
     * @param iso string to compare
     * @return the {@link Country} if found otherwise null
     */
    public static Country getCountryByISO(String iso) {
        Country country = null;
        // A null or empty iso returns null without querying and logs the warning.
        if (!TextUtils.isEmpty(iso)) {
            Timber.d("getCountryByISO %s", iso);
            // The match is case-sensitive on the stored iso value. Only the first matching row is
            // used.
            List<Country> countries = getDao().queryForEq(FIELD_ISO, iso);
            country = countries.isEmpty() ? null : countries.get(0);
            if (country != null) {
                country.refresh();
            }
        }
        if(country == null){
            Timber.w("country by ISO not found :(");
        }
        return country;
    }

    /**
     * Check if a ISO is in DB
     * 
     * @param iso string to compare
     * @return if ISO is in DB
     */
    public static boolean isCountryISO(String iso) {
        return getCountryByISO(iso) != null;
    }

    /**
     * Check if a iSO exist in Country class.
     * 
     * @param iso String ISO country
     * @return if exists
     */
    public static boolean existCountryForIso(String iso) {
        // Same result as isCountryISO.
        Country country = getCountryByISO(iso);
        return country != null ? true : false;
    }

    public static Country getById(int id) {
        return getDao().queryForId(id);
    }

    /**
     * @param iso check if default locale
     * @return true if is default
     */
    public static boolean isDefaultCountry(String iso) {
        // The comparison is case-sensitive against the default locale's country. A null iso gives
        // false.
        return Locale.getDefault().getCountry().equals(iso) ? true : false;
    }

    /**
     * Method that updates or removes a value of country in the table according to its information
     * 
     * @param countries collection of countries from API
     * @return true if had changes on the table, otherwise false
     */
    public static boolean updateTableWith(ArrayList<Country> countries) {
        // Only rows whose deleted value is exactly 1 are removed. Every other row is created or
        // updated by id. A null or empty list changes nothing and returns false.
        int countRowsAffected = 0;
        RuntimeExceptionDao<Country, Integer> dao = getDao();
        if (countries != null) {
            for (Country country : countries) {
                if(country.getDeleted() == 1) {
                    countRowsAffected += dao.delete(country);
                } else {
                    CreateOrUpdateStatus status = dao.createOrUpdate(country);
                    countRowsAffected += status.getNumLinesChanged();
                }
            }
        }
        return (countRowsAffected > 0) ? true : false;
    }

}
