/*
 * Maps the country table through ORMLite and works out which country the device belongs to.
 * getCurrent first reads a one-hour entry from the shared QNCache. On a miss it runs
 * getCurrentFromDB, which tries in turn the device identity's ISO, the current plan's carrier
 * country, the ISO of whichever SIM is present, and the default locale. If all of those fail, it
 * builds a placeholder that is never saved. resetCurrentCountryCache replaces that cache entry,
 * and updateTableWith applies an incoming list of countries to the table.
 */
package com.zalrobex.tutarifa.classic.models;

import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.cache.WeplanCache;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;
import com.zalrobex.utils.logger.Logger;
import com.fewlaps.quitnowcache.QNCache;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import timber.log.Timber;

@DatabaseTable(tableName = "country")
public class Country {

	public static class IdCountry {
		public static final int ALL_COUNTRIES = -1;
		public static final int SPAIN = 1;
	}

	/**
	 * Telephone country codes compared with the countryCode column, as in isCountryForAdvicesTest.
	 */
	public static class CountryCode {
		public static final int COLOMBIA = 57;
		public static final int ECUADOR = 593;
		public static final int PERU = 51;
		public static final int PORTUGAL = 351;
	}

	/**
	 * Key of the current country in the shared cache; getCurrent and resetCurrentCountryCache both
	 * use it.
	 */
	public static final String CURRENT_COUNTRY_CACHE_KEY = "currentCountryKey";

	public static class Json {
		public static final String ISO = "ci";
		public static final String NAME = "na";
		public static final String COUNTRY_CODE = "cc";
		public static final String CURRENCY = "countryCurrency";
		public static final String DEFAULT_TAXES = "defaultTaxes";
		public static final String DELETED = "del";
	}

	public static final String FIELD_COUNTRY_CODE = "country_code";
	public static final String FIELD_ISO = "iso";
	public static final String FIELD_DEFAULT_TAXES = "default_taxes";

	/**
	 * allowGeneratedIdInsert lets rows keep the ids they arrive with, so createOrUpdate in
	 * updateTableWith can match existing rows by id.
	 */
	@DatabaseField (generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
	@Expose
	private int id;
	@DatabaseField(columnName = FIELD_COUNTRY_CODE)
	@Expose
	private int countryCode;
	@DatabaseField
	@Expose
	private String name;
	@DatabaseField(columnName = FIELD_ISO)
	@Expose
	private String iso;
	@DatabaseField(columnName = FIELD_DEFAULT_TAXES)
	@Expose
	private float defaultTaxes;
	@DatabaseField
	@Expose
	private String currency;
	/**
	 * Not a database column; updateTableWith reads it as a delete marker, where 1 means the row is
	 * removed.
	 */
	private int deleted;

	/**
	 * Carriers whose foreign key points at this country, ordered by their name column and loaded
	 * only when iterated.
	 */
	@ForeignCollectionField(orderColumnName = "name", eager = false)
	private ForeignCollection<Carrier> carriers;

	public Country() {

	}

	public static boolean existCountryForIso(String iso){
		return getCountryByISO(iso) != null;
	}

	public static List<Country> getAll() {
		return getDao().queryForAll();
	}

	public static Country getById(int id){
		return getDao().queryForId(id);
	}

	/**
	 * The code is matched against the integer country_code column; returns the first matching row,
	 * or null when none match.
	 */
	public static Country getCountryByCountryCode(String countryCode){
		Country country = null;

		List<Country> countries = getDao().queryForEq(FIELD_COUNTRY_CODE, countryCode);
		if (!countries.isEmpty()){
			country = countries.get(0);
		}

		return country;
	}

	/**
	 * A null or empty ISO skips the query and returns null, and a SQLException is logged and also
	 * gives null. A row that comes back without a name is refreshed from the table before it is
	 * returned.
	 */
	public static Country getCountryByISO(String iso) {
		Country result = null;

		if (!TextUtils.isEmpty(iso)) {
			Timber.d("getCountryByISO %s", iso);

			try {
				result = getDao().queryBuilder().where().eq(FIELD_ISO, iso).queryForFirst();
			} catch (SQLException sqlException) {
				Timber.e(sqlException, "getCountryByISO error");
			}
		}

		if (result == null) {
			Timber.w("country by ISO not found :(");
		} else if (result.getName() == null) {
			result.refresh();
		}

		return result;
	}

	/**
	 * This method returns the {@link Country} of SIM Card but it needs permission
	 */
	public static Country getCountryBySim(){
		SIMInfo simInfo = SIMInfo.getInstance();
		String countryIso = simInfo.getCountryIso1();

		// Returns null without querying when the SIM reports no ISO.
		return !TextUtils.isEmpty(countryIso) ? getCountryByISO(countryIso) : null;
	}

	/**
	 * Returns the SIM's ISO and falls back to the default locale's country only when that value is
	 * null; an empty string is kept as is.
	 */
	private static String getCountryIso() {
		String result = null;

		SIMInfo simInfo = SIMInfo.getInstance();

		result = simInfo.getCountryIso1();

		if (result == null) {
			try {
				result = Locale.getDefault().getCountry();
			} catch (MissingResourceException mre) {
				Timber.e(mre, "Country not found");
			}
		}

		return result;
	}

	/**
	 * The cached entry lives 3600000 ms, one hour; since getCurrentFromDB always returns a
	 * Country, a miss always fills the cache.
	 */
	public static Country getCurrent() {
		QNCache cache = WeplanCache.getInstance().getCache();

		Country currentCountry = (Country) cache.get(CURRENT_COUNTRY_CACHE_KEY);

		if (currentCountry == null) {
			currentCountry = getCurrentFromDB();

			cache.set(CURRENT_COUNTRY_CACHE_KEY, currentCountry, 3600000L);
		}

		return currentCountry;
	}

	public static String getCurrentCountryRegion() {
		Country currentCountry = getCurrent();
		return currentCountry != null ? currentCountry.getIso() : "";
	}

	private static Country getCurrentFromDB() {
		Timber.d("getCurrent");

		Country result = null;

		RelationWeplanDeviceIdentity identity = RelationWeplanDeviceIdentity.getCurrent();

		if (identity != null
				&& identity.getCountryIso() != null) {
			Timber.d("found ISO by RelationWeplanDeviceIdentity: %s, now get the ID", identity.getCountryIso());
			result = getCountryByISO(identity.getCountryIso());
		} else {
			BasePlan currentPlan = null;

			try {
				currentPlan = WeplanAccount.getCurrentPlan();
			} catch (IllegalArgumentException iae) {
				Timber.e(iae, "WeplanAccount error to obtain current Plan");
			}

			if (currentPlan != null
					&& !currentPlan.isUnknownPlan()) {
				Timber.d("get current Plan by WeplanAccount: %s - %s", currentPlan.getId(), currentPlan.getName());

				// Plan and carrier are refreshed before use so their fields, including the foreign
				// carrier and country, are loaded from the table.
				currentPlan.refresh();
				Carrier carrier = currentPlan.getCarrier();

				if (carrier != null) {
					carrier.refresh();
					result = carrier.getCountry();
					result.refresh();
				}
			}
		}

		if (result == null) {
			// Reading SIM state may throw SecurityException without the phone permission; that is
			// logged and the locale fallback below still runs.
			try {
				SIMInfo simInfo = SIMInfo.getInstance();

				if (simInfo.isSim1Present()) {
					result = getCountryByISO(simInfo.getCountryIso1());
				} else if (simInfo.isSim2Present()) {
					result = getCountryByISO(simInfo.getCountryIso2());
				}
			} catch (SecurityException se) {
				Logger.Log.error(se, "Missing permission, not yet available");
			}
		}

		if (result == null) {
			Timber.w("Country not found! try by locale");

			try {
				result = getCountryByISO(Locale.getDefault().getCountry());
			} catch (MissingResourceException mre) {
				Timber.e(mre, "Country not found");
			}
		}

		// Last resort, so this method never returns null.
		if (result == null)
			result = createNeverLand();

		return result;
	}

	/**
	 * Builds an in-memory country that is never saved, with id 0, country code 0, an empty
	 * currency and zero taxes. The SIM or locale ISO serves as both its iso and its name.
	 */
	private static Country createNeverLand() {
		String iso   = getCountryIso();
		int countryCode = 0;
		String name  = iso;
		String currency = "";
		float defaultTaxes = 0.0f;
		Country neverLand = new Country();
		neverLand.setCountryCode(countryCode);
		neverLand.setDefaultTaxes(defaultTaxes);
		neverLand.setCurrency(currency);
		neverLand.setIso(iso);
		neverLand.setName(name);

		return neverLand;
	}

	public static RuntimeExceptionDao<Country, Integer> getDao() {
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(Country.class);
	}

	/**
	 * Drops the cached current country, then caches the country for countryIso for an hour. If
	 * that ISO has no row, the cache stays empty and the next getCurrent recomputes it.
	 */
	public static void resetCurrentCountryCache(String countryIso) {
		QNCache cache = WeplanCache.getInstance().getCache();

		cache.remove(CURRENT_COUNTRY_CACHE_KEY);

		Country countryByISO = getCountryByISO(countryIso);

		if (countryByISO != null) {
			cache.set(CURRENT_COUNTRY_CACHE_KEY, countryByISO, 3600000L);
		}
	}

	/**
	 * Rows flagged deleted == 1 are deleted, and the others are inserted or updated by id. Returns
	 * true when at least one row changed; a null list changes nothing and returns false.
	 */
	public static boolean updateTableWith(final ArrayList<Country> countries) {
		RuntimeExceptionDao<Country, Integer> dao = getDao();

		int countryLinesChanged = 0;

		if (countries != null) {
			RuntimeExceptionDao<Country, Integer> finalDao = dao;

			for (Country country : countries) {
				if (country.getDeleted() == 1) {
					countryLinesChanged += finalDao.delete(country);
				} else {
					countryLinesChanged += finalDao.createOrUpdate(country).getNumLinesChanged();
				}
			}
		}

		return countryLinesChanged > 0;
	}

	public ForeignCollection<Carrier> getCarriers() {
		return carriers;
	}

	public int getCountryCode() {
		return countryCode;
	}

	public String getCurrency() {
		return currency;
	}

	public float getDefaultTaxes() {
		return defaultTaxes;
	}

	public int getDeleted(){
		return deleted;
	}

	public int getId() {
		return id;
	}

	public String getIso() {
		return iso;
	}

	public String getName() {
		return name;
	}

	/**
	 * True only for country codes 51, 593 and 57, the PERU, ECUADOR and COLOMBIA constants.
	 */
	public boolean isCountryForAdvicesTest(){
		boolean result = false;

		if (countryCode == CountryCode.PERU || countryCode == CountryCode.ECUADOR || countryCode == CountryCode.COLOMBIA)
			result = true;

		return result;
	}
	
	/**
	 * Reloads this object's fields from its row by id and returns the number of rows found.
	 */
	public int refresh() {
		Timber.d("refresh Country %s", getId());

		return getDao().refresh(this);
	}

	public void setCarriers(ForeignCollection<Carrier> carriers) {
		this.carriers = carriers;
	}

	public void setCountryCode(int countryCode) {
		this.countryCode = countryCode;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDefaultTaxes(float defaultTaxes) {
		this.defaultTaxes = defaultTaxes;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIso(String iso) {
		this.iso = iso;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Lists the main fields and the carriers collection, leaving out currency and deleted.
	 */
	@Override
	public String toString() {
		return "Country [id=" + id + ", countryCode=" + countryCode + ", name=" + name + ", iso=" + iso
		       + ", defaultTaxes=" + defaultTaxes + ", carriers=" + carriers + "]";
	}

}
