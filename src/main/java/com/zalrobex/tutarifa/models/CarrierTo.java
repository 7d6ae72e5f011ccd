/*
 * Persists phone contacts linked to a carrier in the carrier_to table and builds them from the
 * device's contacts. parseFromContactCursor walks the phone rows of the contacts provider in
 * display-name order. For each row, parseObjectFromContactCursor normalises the number and either
 * reuses the stored row with that phone, refreshing its carrier, or creates a new unsaved one with
 * the country code split off. A photo URI is attached per contact, but it is not a database
 * column, so it is lost once a row is saved and read back. saveBatch writes a whole list in one
 * ORMLite batch.
 */
package com.zalrobex.tutarifa.models;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.Utils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

@DatabaseTable(tableName = "carrier_to")
public class CarrierTo {
    public static final String FIELD_CARRIER = "id_carrier";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_CONTACT_NAME = "contact_name";
    public static final String FIELD_COUNTRY_CODE = "country_code";

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = BaseColumns._ID)
    private int id;
    @DatabaseField(columnName = FIELD_COUNTRY_CODE)
    private String countryCode;
    @DatabaseField(columnName = FIELD_CONTACT_NAME)
    private String contactName;
    /**
     * Non-null foreign column, so the carrier must be set before a CarrierTo is saved; new rows
     * built from contacts have none yet.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_CARRIER, foreign = true)
    Carrier carrier;
    @DatabaseField(columnName = FIELD_PHONE)
    private String phone;

    /**
     * Not annotated, so only objects built by parseFromContactCursor carry it.
     */
    private Uri photoUri;

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public static RuntimeExceptionDao<CarrierTo, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(CarrierTo.class);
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Parses phone with countryLNG as the default region. On success, countryCode becomes the
     * numeric calling code and phone becomes the national format with spaces removed; a number
     * written with +34, for example, gets countryCode "34". On failure, countryCode becomes "" and
     * phone is left unchanged.
     */
    public void separateCountryCodeFromPhone(String countryLNG) {
        try {
            Phonenumber.PhoneNumber numberProto = AppWePlan.getPhoneUtil().parse(phone, countryLNG);
            this.countryCode = String.valueOf(numberProto.getCountryCode());
            this.phone = AppWePlan.getPhoneUtil().format(numberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL).replace(" ", "");
        } catch (NumberParseException e) {
            Timber.e("NumberParseException: The string supplied (%s) did not seem to be a phone number", phone);
            this.countryCode = "";
        }
    }

    /**
     * callBatchTasks runs every createOrUpdate inside one batch task; an exception is rethrown
     * unchecked by the RuntimeExceptionDao. Objects with an existing id are updated and the others
     * are inserted.
     */
    public static void saveBatch(final List<CarrierTo> array) {
        final RuntimeExceptionDao<CarrierTo, Integer> dao = getDao();
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (CarrierTo obj : array) {
                    dao.createOrUpdate(obj);
                }
                return null;
            }
        });
    }

    /**
     * Returns null, not an empty list, when the contacts provider has no phone rows. Each phone
     * row gives one entry, so a contact with several numbers appears several times.
     */
    public static ArrayList<CarrierTo> parseFromContactCursor(String countrySIM) {
        ArrayList<CarrierTo> carriersTo = null;
        ContentResolver cr = AppWePlan.getInstance().getContentResolver();
        Cursor contactCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (contactCursor.moveToFirst()) {
            carriersTo = new ArrayList<>();
            do {
                CarrierTo carrierTo = parseObjectFromContactCursor(contactCursor, countrySIM);
                // PhoneLookup finds the contact owning the normalised number; its id builds the
                // contact URI used as the photo URI, which stays null when no contact matches.
                Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(carrierTo.getPhone()));
                Uri photoUri = null;
                try {
                    Cursor contact = cr.query(phoneUri, new String[]{BaseColumns._ID}, null, null, null);
                    if (contact != null && contact.moveToFirst()) {
                        long userId = contact.getLong(contact.getColumnIndex(BaseColumns._ID));
                        photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, userId);
                    }
                    if (contact != null) {
                        contact.close();
                    }
                } catch (IllegalArgumentException e) {
                    Timber.e(e, "Column doesn't exist and can not draw the contact photo");
                }
                carrierTo.setPhotoUri(photoUri);
                carriersTo.add(carrierTo);
            } while (contactCursor.moveToNext());
        }
        contactCursor.close();
        return carriersTo;
    }

    /**
     * Reads the display name and number of the cursor's current row; the caller moves the cursor.
     */
    private static CarrierTo parseObjectFromContactCursor(Cursor contactCursor, String countrySIM) {
        String contactName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        String phone = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        // Normalised before the lookup so the stored phone and the contact number are compared in
        // the same format.
        phone = Utils.formatCallNumber(phone, countrySIM).replace(" ", "");
        CarrierTo carrierTo = getCarrierToByPhone(phone);
        if (carrierTo == null) {
            carrierTo = new CarrierTo();
            carrierTo.setPhone(phone);
            carrierTo.separateCountryCodeFromPhone(countrySIM);
            carrierTo.setContactName(contactName);
        } else {
            // A stored row's carrier is an id-only foreign reference, so it is refreshed to load
            // its other columns. The stored contact name is kept rather than replaced by the
            // current display name.
            carrierTo.getCarrier().refresh();
        }
        return carrierTo;
    }

    public static List<CarrierTo> getAll() {
        List<CarrierTo> list = null;
        list = getDao().queryForAll();
        return list;
    }

    public static CarrierTo getCarrierToByPhone(String phone) {
        CarrierTo carrierTo = null;
        try {
            QueryBuilder<CarrierTo, Integer> carrierToQueryBuilder = getDao().queryBuilder();
            Where<CarrierTo, ?> where = carrierToQueryBuilder.where();
            where.eq(FIELD_PHONE, phone);
            carrierTo = where.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return carrierTo;
    }

    /**
     * clearTable deletes every row but keeps the table; SQLException is only printed.
     */
    public static void deleteAll() {
        try {
            TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), CarrierTo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static long countRows() {
        return getDao().countOf();
    }

    /**
     * Matches phone and country code exactly. A null countryCode must use isNull, because "= NULL"
     * matches no row in SQL. Rows whose parse failed hold "" as their code, so they are found only
     * with "", not with null.
     */
    public static CarrierTo getCarrierToFromPhoneNumber(String phoneNumber, String countryCode) {
        CarrierTo carrierTo = null;
        try {
            QueryBuilder<CarrierTo, Integer> carrierToQueryBuilder = getDao().queryBuilder();
            Where<CarrierTo, ?> where = carrierToQueryBuilder.where();
            where.eq(FIELD_PHONE, phoneNumber);
            where.and();
            if (countryCode == null) {
                where.isNull(FIELD_COUNTRY_CODE);
            } else {
                where.eq(FIELD_COUNTRY_CODE, countryCode);
            }
            carrierTo = where.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return carrierTo;
    }
}
