/*
 * Stores favourite phone contacts in the favorite table, each tied to a plan and a line–plan
 * relation, together with per-contact prices, counters and a status. Favorites are created from
 * Contact objects, which copy only the name, phone and country code. When saved in bulk, each one
 * is attached to the current relation. Lookups and deletes use the exact phone string. The photo
 * URI lives only in memory.
 */
package com.zalrobex.tutarifa.classic.models;

import android.net.Uri;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

@DatabaseTable(tableName = "favorite")
public class Favorite {

	public static final int MAX_CONTACTS_TO_SHOW  = 10;

	public static final int NOT_HAVE = -1;

	private static final String FIELD_PRICE_CALL_SETUP = "price_call_setup";
	private static final String FIELD_PRICE_MINUTE = "price_minute";
	private static final String FIELD_PRICE_SMS = "price_sms";
	public static final String FIELD_COUNTRY_CODE = "country_code";
	public static final String FIELD_COUNTS_LIMIT = "counts_limit";
	public static final String FIELD_COUNTS_MINIMUM_CONSUMPTION = "counts_minimum_consumption";
	public static final String FIELD_PHONE = "phone";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_ID_RELATION_LINE_PLAN = "id_rel_line_plan";
	public static final String FIELD_CONTACT_NAME = "contact_name";
	public static final String FIELD_CONTACT_ID = "id_contact";
	public static final String FIELD_ID_PLAN = "id_plan";

	/**
	 * Both foreign columns are NOT NULL, so plan and relationLinePlan must be set before any
	 * insert.
	 */
	@DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_ID_PLAN)
	private Plan plan;

	@DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_ID_RELATION_LINE_PLAN)
	private RelationLinePlan relationLinePlan;

	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
	private long id;

	@DatabaseField(columnName = FIELD_PRICE_CALL_SETUP)
	private double priceCallSetup;

	@DatabaseField(columnName = FIELD_PRICE_MINUTE)
	private double priceMinute;

	@DatabaseField(columnName = FIELD_PRICE_SMS)
	private double priceSms;

	@DatabaseField(columnName = FIELD_COUNTRY_CODE)
	private String countryCode;

	@DatabaseField(columnName = FIELD_COUNTS_LIMIT)
	private int countsLimit;

	@DatabaseField(columnName = FIELD_COUNTS_MINIMUM_CONSUMPTION)
	private int countsMinimumConsumption;

	@DatabaseField(columnName = FIELD_CONTACT_NAME)
	private String contactName;

	@DatabaseField(columnName = FIELD_PHONE)
	private String phone;

	@DatabaseField(columnName = FIELD_STATUS)
	private int status;

	@DatabaseField(columnName = FIELD_CONTACT_ID)
	private long contactId;

	/**
	 * Not a database column; after a reload it is null until set again.
	 */
	private Uri photoUri;

	public Favorite() {

	}

	/**
	 * Plan, relation, prices and counters keep their defaults (null or 0); contact must not be
	 * null.
	 */
	public Favorite(Contact contact) {
        this.contactName = contact.getName();
        this.phone       = contact.getPhoneNumber();
        this.countryCode = contact.getCountryCode();
    }

	/**
	 * countOf runs a SELECT COUNT(*) over the whole table.
	 */
	public static long countRows() {
		long count = getDao().countOf();
		return count;
	}

	/**
	 * Deletes every row whose phone equals the argument exactly, so the prefix must match the
	 * stored format; an SQLException is printed and swallowed.
	 */
	public static void deleteByPhoneNumber(String phoneNumberWithPrefix) {
		DeleteBuilder<Favorite, Integer> db = getDao().deleteBuilder();

		try {
			db.where().eq(Favorite.FIELD_PHONE, phoneNumberWithPrefix);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static List<Favorite> getAll() {
		return getDao().queryForAll();
	}

	/**
	 * Returns the first exact phone match, or null when there is none or the query throws.
	 */
	public static Favorite getByPhone(String phoneNumber) {
		Favorite favorite = null;

		try {
			Where<Favorite, Integer> where = Favorite.getDao().queryBuilder().where();
			where.eq(Favorite.FIELD_PHONE, phoneNumber);
			favorite = where.queryForFirst();

		} catch (SQLException e) {
			Timber.e(e, "Favorite not exits");
		}

		return favorite;
	}

	public static RuntimeExceptionDao<Favorite, Integer> getDao() {
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(Favorite.class);
	}

	/**
	 * Builds unsaved favorites in the same order as the contacts; an empty list gives an empty
	 * list.
	 */
	public static List<Favorite> parseListContact(List<Contact> contactList) {
        List<Favorite> favoriteList = new ArrayList<>();
        for(Contact contact : contactList){
            Favorite favorite = new Favorite(contact);
            favoriteList.add(favorite);
        }
        return favoriteList;
    }

	/**
	 * Each favorite's relation is overwritten with RelationLinePlan.getCurrent() inside the batch.
	 * Plan is not set here, so callers must set it first.
	 */
	public static void saveBatch(final List<Favorite> array) {
        final RuntimeExceptionDao<Favorite, Integer> dao = Favorite.getDao();

        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Favorite favorite : array) {
					favorite.setRelationLinePlan(RelationLinePlan.getCurrent());
                    dao.createOrUpdate(favorite);
                }
                return null;
            }
        });
    }

	public long getContactId() {
		return contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public int getCountsLimit() {
		return countsLimit;
	}

	public int getCountsMinimumConsumption() {
		return countsMinimumConsumption;
	}

	public long getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public Uri getPhotoUri() {
		return photoUri;
	}

	public Plan getPlan () {
		return plan;
	}

	public double getPriceCallSetup() {
		return priceCallSetup;
	}

	public double getPriceMinute() {
		return priceMinute;
	}

	public double getPriceSms() {
		return priceSms;
	}

	public RelationLinePlan getRelationLinePlan() {
		return relationLinePlan;
	}

	public int getStatus() {
		return status;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCountsLimit(int countsLimit) {
		this.countsLimit = countsLimit;
	}

	public void setCountsMinimumConsumption(int countsMinimumConsumption) {
		this.countsMinimumConsumption = countsMinimumConsumption;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Held only in memory, never persisted.
	 */
	public void setPhotoUri(Uri photoUri) {
		this.photoUri = photoUri;
	}

	public void setPlan (Plan plan) {
		this.plan = plan;
	}

	public void setPriceCallSetup(double priceCallSetup) {
		this.priceCallSetup = priceCallSetup;
	}

	public void setPriceMinute(double priceMinute) {
		this.priceMinute = priceMinute;
	}

	public void setPriceSms(double priceSms) {
		this.priceSms = priceSms;
	}

	public void setRelationLinePlan(RelationLinePlan relationLinePlan) {
		this.relationLinePlan = relationLinePlan;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
