/*
 * Stores contacts with per-contact call and SMS prices in the "favorite" table, each row tied to a
 * plan and a line-plan relation. Candidate favorites come from two places. One is the device's
 * contacts provider, where each number is normalized and split into country code and national
 * number. The other is the app's call table, ranked by how many calls with positive duration each
 * number had after a given time. New candidates carry NOT_HAVE in every price field, saveBatch
 * stamps each item with the current relation before writing, and photoUri is kept only in memory.
 */
package com.zalrobex.tutarifa.models;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@DatabaseTable(tableName = "favorite")
public class Favorite{

    // Marks a price as unknown. Every candidate built in this class gets it in all three price
    // fields.
    public static final int NOT_HAVE = -1;
    private static final String FIELD_PRICE_MINUTE = "price_minute";
    private static final String FIELD_PRICE_SMS = "price_sms";
    private static final String FIELD_PRICE_CALL_SETUP = "price_call_setup";

    // Caps how many favorites getPhoneNumbersMostOften returns.
    public static final int MAX_CONTACTS_TO_SHOW = 10;

    public static final String FIELD_STATUS = "status";
    public static final String FIELD_COUNTS_LIMIT = "counts_limit";
    public static final String FIELD_COUNTS_MINIMUM_CONSUMPTION = "counts_minimum_consumption";
    public static final String FIELD_ID_PLAN = "id_plan";
    public static final String FIELD_COUNTRY_CODE = "country_code";
    public static final String FIELD_CONTACT_NAME = "contact_name";
    public static final String FIELD_CONTACT_ID = "id_contact";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_ID_RELATION_LINE_PLAN = "id_rel_line_plan";

    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private long id;
    @DatabaseField(columnName = FIELD_PHONE)
    private String phone;
    @DatabaseField(columnName = FIELD_COUNTRY_CODE)
    private String countryCode;
    @DatabaseField(columnName = FIELD_CONTACT_ID)
    private long contactId;
    @DatabaseField(columnName = FIELD_CONTACT_NAME)
    private String contactName;
    @DatabaseField(columnName = FIELD_COUNTS_LIMIT)
    private int countsLimit;
    @DatabaseField(columnName = FIELD_COUNTS_MINIMUM_CONSUMPTION)
    private int countsMinimumConsumption;
    @DatabaseField(columnName = FIELD_STATUS)
    private int status;
    @DatabaseField(columnName = FIELD_PRICE_MINUTE)
    private double priceMinute;
    @DatabaseField(columnName = FIELD_PRICE_SMS)
    private double priceSms;
    @DatabaseField(columnName = FIELD_PRICE_CALL_SETUP)
    private double priceCallSetup;
    // Both foreign columns are non-null. getByPhoneAndPlan filters on id_plan, and saveBatch fills
    // the relation before writing.
    @DatabaseField(columnName = FIELD_ID_PLAN, foreign = true, canBeNull = false)
    private Plan plan;
    @DatabaseField(columnName = FIELD_ID_RELATION_LINE_PLAN, foreign = true, canBeNull = false)
    private RelationLinePlan relationLinePlan;
    // Has no @DatabaseField, so it is never persisted. It is filled from the contacts provider
    // when candidates are built, or by getPhotoUriFromPhoneNumber.
    private Uri photoUri;

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public Favorite() {
    }

    public static RuntimeExceptionDao<Favorite, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Favorite.class);
    }

    // Matches the exact phone string and the plan id together, so the phone must be given in the
    // same form it was stored in. Returns the first match, or null when there is none or the query
    // throws.
    public static Favorite getByPhoneAndPlan(String phone, long idPlan) {
        Favorite favorite = null;
        try {
            Where<Favorite, ?> where = Favorite.getDao().queryBuilder().where();
            where.eq(FIELD_PHONE, phone);
            where.and();
            where.eq(FIELD_ID_PLAN, idPlan);
            favorite = where.queryForFirst();

        } catch (SQLException e) {
            Timber.e(e.getMessage());
        }
        return favorite;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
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

    public double getPriceSms() {
        return priceSms;
    }

    public void setPriceSms(double priceSms) {
        this.priceSms = priceSms;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RelationLinePlan getRelationLinePlan() {
        return relationLinePlan;
    }

    public void setRelationLinePlan(RelationLinePlan relationLinePlan) {
        this.relationLinePlan = relationLinePlan;
    }

    // Ignores the plan, so with several plans it returns whichever matching row the DAO lists
    // first. Returns null when there is no match.
    public static Favorite getByPhone(String phoneNumber) {
        Favorite favorite = null;
        List<Favorite> list = getDao().queryForEq(FIELD_PHONE, phoneNumber);
        if (!list.isEmpty()) {
            favorite = list.get(0);
        }
        return favorite;
    }

    // Takes the region from the first SIM slot, then rewrites phone into national form and sets
    // countryCode to the calling code. For example, "+34 612 345 678" with region "ES" leaves
    // countryCode "34" and phone "612345678". On a parse failure, countryCode becomes "" and phone
    // is left as it was.
    public void separateCountryCodeFromPhone() {

        String countryRegion = SIMInfo.getInstance(AppWePlan.getInstance()).getRegionCode1();

        try {
            Phonenumber.PhoneNumber phoneUtil = AppWePlan.getPhoneUtil().parse(phone, countryRegion);
            this.countryCode = String.valueOf(phoneUtil.getCountryCode());
            // Only spaces are removed from the national format. Any other separator the formatter
            // emits stays in the stored phone.
            this.phone = AppWePlan.getPhoneUtil().format(phoneUtil,
                    PhoneNumberUtil.PhoneNumberFormat.NATIONAL).replace(" ", "");
        } catch (NumberParseException e) {
            Timber.e("NumberParseException: The string supplied (%s) did not seem to be a phone number", phone);
            this.countryCode = "";
        }
    }

    // Overwrites each item's relation with RelationLinePlan.getCurrent(), which is called once per
    // item. This changes the caller's objects as well as the rows.
    public static void saveBatch(final List<Favorite> array) {
        final RuntimeExceptionDao<Favorite, Integer> dao = getDao();
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Favorite o : array) {
                    o.setRelationLinePlan(RelationLinePlan.getCurrent());
                    dao.createOrUpdate(o);
                }
                return null;
            }
        });
    }

    // Same split as the public method, but the region comes from the caller instead of the SIM.
    // Contact parsing passes countrySIM here.
    private void separateCountryCodeFromPhone(String countryRegion) {
        try {
            Phonenumber.PhoneNumber phoneUtil = AppWePlan.getPhoneUtil().parse(phone, countryRegion);
            this.countryCode = String.valueOf(phoneUtil.getCountryCode());
            this.phone = AppWePlan.getPhoneUtil().format(phoneUtil,
                    PhoneNumberUtil.PhoneNumberFormat.NATIONAL).replace(" ", "");
        } catch (NumberParseException e) {
            Timber.e("NumberParseException: The string supplied (%s) did not seem to be a phone number", phone);
            this.countryCode = "";
        }
    }

    // Builds one Favorite per phone row in the contacts provider, sorted by display name, so a
    // contact with two numbers yields two entries. Returns null, not an empty list, when the
    // provider has no phone rows. Each row costs one extra PhoneLookup query to find its photo.
    public static ArrayList<Favorite> getFavoriteListFromAndroidContacts(String countrySIM) {
        Favorite favorite;
        ArrayList<Favorite> listFavorites = null;

        ContentResolver cr = AppWePlan.getInstance().getContentResolver();
        Cursor contactCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

        if (contactCursor.moveToFirst()) {
            listFavorites = new ArrayList<>();

            do {
                favorite = parseObjectFromContactCursor(contactCursor, countrySIM);

                // Look up the contact by its normalized phone number to get its photo
                Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(favorite.getPhone()));
                Uri photoUri = null;
                try {
                    // Looks up the normalized number to find a contact id. The stored Uri is that
                    // contact's content URI, and it stays null when no contact matches.
                    Cursor contact = cr.query(phoneUri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
                    if (contact != null) {
                        if (contact.moveToFirst()) {
                            long userId = contact.getLong(contact.getColumnIndex(ContactsContract.PhoneLookup._ID));
                            photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, userId);
                        }
                        contact.close();
                    }
                } catch (IllegalArgumentException illegalArgumentException) {
                    Timber.e(illegalArgumentException, "Column doesn't exist and can not draw the contact photo");
                }
                favorite.setPhotoUri(photoUri);
                listFavorites.add(favorite);

            } while (contactCursor.moveToNext());
        }
        contactCursor.close();

        return listFavorites;
    }

    // Reads the name and number from the cursor's current row, without moving it. The number is
    // formatted for countrySIM with spaces removed, then split into country code and national
    // number against the same region.
    private static Favorite parseObjectFromContactCursor(Cursor contactCursor, String countrySIM) {
        String contactName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        String phone = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        phone = Utils.formatCallNumber(phone, countrySIM).replace(" ", "");

        Favorite favorite = new Favorite();
        favorite.setPhone(phone);
        favorite.separateCountryCodeFromPhone(countrySIM);
        favorite.setContactName(contactName);
        favorite.setPriceCallSetup(NOT_HAVE);
        favorite.setPriceMinute(NOT_HAVE);
        favorite.setPriceSms(NOT_HAVE);
        return favorite;
    }

    public static List<Favorite> getAll() {
        return Favorite.getDao().queryForAll();
    }

    // Empties the table and keeps its schema. Failures are only logged.
    public static void deleteAll() {
        try {
            TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), Favorite.class);
        } catch (SQLException e) {
            Timber.e(e, "deleteAll SQLException");
        }
    }

    public static long countRows() {
        return getDao().countOf();
    }

    // Returns up to MAX_CONTACTS_TO_SHOW named numbers, ordered by how many calls after date each
    // number had. If the raw query throws, it returns the immutable empty list. If reading rows
    // throws, it returns the entries added so far.
    public static List<Favorite> getPhoneNumbersMostOften(Context context, long date) {
        String contactName;
        String countryCode;
        String phone;
        List<Favorite> listFavorites = Collections.emptyList();
        Favorite favorite;

        int maxContacts = MAX_CONTACTS_TO_SHOW;
        int cont = 0;

        try {
            // The SELECT order fixes the result indices used below: 0 is the count, 1 the name, 2
            // the country code and 3 the phone. The date is concatenated into the SQL and compared
            // numerically with datetime.
            String query = ("SELECT COUNT(*) AS `TOTAL`, " + FIELD_CONTACT_NAME + ", " + FIELD_COUNTRY_CODE + ", " + FIELD_PHONE) +
                    (" FROM call" +
                            " WHERE " +
                            "datetime > " + date +
                            " AND duration_real > 0" +
                            " GROUP BY " + FIELD_PHONE +
                            " ORDER BY `TOTAL` DESC");
            // With GROUP BY phone, the name and country code columns are taken by SQLite from one
            // of the rows in each group.
            GenericRawResults<String[]> rawResults = Call.getDao().queryRaw(query);
            listFavorites = new ArrayList<>();
            // Every grouped row is read. The cap only stops more favorites from being added.
            for (String[] result : rawResults) {
                contactName = result[1];
                countryCode = result[2];
                phone = result[3];
                // The check maxContacts > cont admits cont 0 through 9, so up to 10 favorites.
                // Rows with an empty name or phone, or with the unknown-number label, are skipped
                // and not counted.
                if (maxContacts > cont && !TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(phone) && !contactName.equals(context.getString(R.string.general_unknown_number))) {
                    favorite = new Favorite();
                    favorite.setContactName(contactName);
                    favorite.setCountryCode(countryCode);
                    favorite.setPhone(phone);
                    favorite.setPriceCallSetup(NOT_HAVE);
                    favorite.setPriceMinute(NOT_HAVE);
                    favorite.setPriceSms(NOT_HAVE);
                    listFavorites.add(favorite);
                    cont++;
                }
            }
            rawResults.close();
        } catch (Exception e) {
            Timber.e(e, "Error on SQL getPhoneNumbersMostOften");
        }
        return listFavorites;
    }

    // Two favorites count as equal when phone and contact name both match, and TextUtils.equals
    // treats two nulls as equal. Id, prices and plan are ignored, and a null argument gives false.
    public boolean isEquals(Favorite favorite) {
        boolean isEquals = false;
        if (favorite != null && TextUtils.equals(phone, favorite.getPhone())
                && TextUtils.equals(contactName, favorite.getContactName())) {
            isEquals = true;
        }
        return isEquals;
    }

    // Runs the same PhoneLookup as contact parsing, but stores the result in this object's
    // photoUri. The field is set to null first, so a failed lookup clears any earlier photo.
    public Uri getPhotoUriFromPhoneNumber(String phoneNumber) {
        ContentResolver cr = AppWePlan.getInstance().getContentResolver();
        Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        photoUri = null;
        try {
            Cursor cursor = cr.query(phoneUri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long userId = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                    photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, userId);
                }
                cursor.close();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            Timber.e(illegalArgumentException, "Column doesn't exist and can not draw the contact photo");
        }
        return photoUri;
    }
}
