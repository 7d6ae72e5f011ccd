/*
 * Stores which carrier a phone number belongs to in the "carrier_to" table through ORMLite, keyed
 * by phone and country code. Rows are built from Contact objects with parseListContact and written
 * together with saveBatch. They are then looked up with getCarrierToFromPhoneNumber or removed by
 * phone. The photo URI is kept only in memory and never stored.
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

@DatabaseTable(tableName = "carrier_to")
public class CarrierTo {

    public static final String FIELD_CARRIER = "id_carrier";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_CONTACT_NAME = "contact_name";
    public static final String FIELD_COUNTRY_CODE = "country_code";

    @DatabaseField(columnName = "contact_name")
    private String contactName;

    @DatabaseField(columnName = "phone")
    private String phone;

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;

    /**
     * Required foreign key to the carrier table; as a foreign field ORMLite sets only the
     * carrier's id unless it is refreshed.
     */
    @DatabaseField(foreign = true, canBeNull = false, columnName = FIELD_CARRIER)
    Carrier carrier;

    @DatabaseField(columnName = "country_code")
    private String countryCode;

    /**
     * Not a DatabaseField, so it is not set on rows read back from the table.
     */
    private Uri photoUri;

    public CarrierTo()
    {

    }

    public static long countRows() {
        return getDao().countOf();
    }

    /**
     * Deletes every row with this phone, whatever its country code; an SQL error is printed and
     * nothing else happens.
     */
    public static void deleteByPhoneNumber(String number) {
        DeleteBuilder<CarrierTo, Integer> deleteQueryBuilder =
                CarrierTo.getDao().deleteBuilder();

        try {
            deleteQueryBuilder.where().eq(CarrierTo.FIELD_PHONE, number);
            deleteQueryBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static List<CarrierTo> getAll() {
        return getDao().queryForAll();
    }

    /**
     * Returns the first row matching both phone and country code, or null when none matches or the
     * query throws.
     */
    public static CarrierTo getCarrierToFromPhoneNumber(String phoneNumber, String phoneNumberCountryCode) {
        Where<CarrierTo, Integer> where = CarrierTo.getDao().queryBuilder().where();
        CarrierTo carrierTo = null;

        try {
            where.eq(CarrierTo.FIELD_PHONE, phoneNumber);
            where.and();
            // SQL equality with NULL never matches, so a null code needs isNull to find rows
            // stored without a country code.
            if(phoneNumberCountryCode == null) {
                where.isNull(CarrierTo.FIELD_COUNTRY_CODE);
            }
            else {
                where.eq(CarrierTo.FIELD_COUNTRY_CODE, phoneNumberCountryCode);
            }
            carrierTo = where.queryForFirst();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }

        return carrierTo;
    }

    public static RuntimeExceptionDao<CarrierTo, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(CarrierTo.class);
    }

    /**
     * Converts each contact, in order, into an unsaved CarrierTo; an empty list gives an empty
     * result.
     */
    public static List<CarrierTo> parseListContact(List<Contact> contactList) {
        List<CarrierTo> listCarrierTo = new ArrayList<>();
        for (Contact contact : contactList) {
            listCarrierTo.add(new CarrierTo(contact));
        }
        return listCarrierTo;
    }

    /**
     * Writes each element with createOrUpdate inside one ORMLite callBatchTasks call, which groups
     * the writes. A failure inside the task surfaces from the runtime DAO as an unchecked
     * exception.
     */
    public static void saveBatch(final List<CarrierTo> carrierTos) {
        final RuntimeExceptionDao<CarrierTo, Integer> dao = getDao();
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (CarrierTo carrierTo : carrierTos) {
                    dao.createOrUpdate(carrierTo);
                }

                return null;
            }
        });
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public String getContactName() {
        return contactName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * Copies name, phone, country code and carrier from the contact; id stays 0 and photoUri stays
     * null.
     */
    public CarrierTo(Contact contact) {
        this.contactName = contact.getName();
        this.phone = contact.getPhoneNumber();
        this.countryCode = contact.getCountryCode();
        this.carrier = contact.getCarrier();
    }
}
