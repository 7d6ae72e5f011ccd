/*
 * Maps a row of the "offer" table to an object that can also be read from JSON through the short
 * keys in Json, with column names from Field. Static helpers reach the table through the DAO from
 * getDao. updateTableWith applies a batch by deleting rows flagged as deleted and saving the rest.
 * existAnyPromotionOfferByCountry checks whether a country has a promo or device offer.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;

import timber.log.Timber;

@DatabaseTable(tableName = "offer")
public class Offer {
    /**
     * Not mapped to a column, so it is never stored; Gson fills it under the key "deleted", and a
     * value of 1 makes updateTableWith delete the row instead of saving it.
     */
    private int deleted;

    /**
     * The database generates the id on insert, but allowGeneratedIdInsert lets a non-zero id that
     * is already set be inserted as given.
     */
    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    @SerializedName(Json.ID)
    private int id;

    @DatabaseField(columnName = Field.OFFER_TYPE)
    @SerializedName(Json.OFFER_TYPE)
    private int offertype;

    @DatabaseField(columnName = Field.OFFER_TEXT)
    @SerializedName(Json.OFFER_TEXT)
    private String offertext;

    @DatabaseField(columnName = Field.OFFER_QUANTITY)
    @SerializedName(Json.OFFER_QUANTITY)
    private double offerquantity;

    @DatabaseField(columnName = Field.OFFER_PERCENTAGE)
    @SerializedName(Json.OFFER_PERCENTAGE)
    private double offerpercentage;

    /**
     * Foreign reference: only the country id is stored in id_country, and the column may not be
     * null, so an offer needs a country before it is saved.
     */
    @DatabaseField(foreign = true, columnName = Field.COUNTRY, canBeNull = false)
    @SerializedName(Json.ID_COUNTRY)
    private Country country;


    /**
     * Marker annotation on the offer-type getter and on the setter parameter; it declares no
     * members.
     */
    public @interface OfferType {

    }

    /**
     * Values for offertype; PROMO and DEVICE are the two types that
     * existAnyPromotionOfferByCountry looks for.
     */
    public static final class Type {
        public static final int DEFAULT = 0;
        public static final int BILL = 1;
        public static final int PLAN_QUOTA = 2;
        public static final int CALLS = 3;
        public static final int SMS = 4;
        public static final int MOBILE_INTERNET = 5;
        public static final int ADSL_QUOTA = 6;
        public static final int DEVICE = 7;
        public static final int PROMO = 8;
    }


    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getOfferPercentage() {
        return this.offerpercentage;
    }

    public void setOfferPercentage(double value) {
        this.offerpercentage = value;
    }

    public double getOfferQuantity() {
        return this.offerquantity;
    }

    public void setOfferQuantity(double value) {
        this.offerquantity = value;
    }

    public String getOfferText() {
        return this.offertext;
    }

    public void setOfferText(String value) {
        this.offertext = value;
    }

    @OfferType
    public int getOfferType() {
        return this.offertype;
    }

    public void setOfferType(@OfferType int value) {
        this.offertype = value;
    }

    public static RuntimeExceptionDao<Offer, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Offer.class);
    }

    /**
     * Returns null when no row has that id.
     */
    public static Offer getById(int id) {
        return getDao().queryForId(id);
    }

    public int getDeleted() {
        return this.deleted;
    }

    public void setDeleted(int pDeleted) {
        this.deleted = pDeleted;
    }

    public int refresh() {
        return getDao().refresh(this);
    }

    public Country getCountry() {
        return this.country;
    }

    public void setCountry(Country value) {
        this.country = value;
    }

    /**
     * Returns true when at least one row was deleted, created or updated, and false for a null or
     * empty list. For example, one offer with deleted 1 whose row exists adds 1 from delete, so
     * the result is true.
     */
    public static boolean updateTableWith(ArrayList<Offer> pOffers) {
        int itemsChanged = 0;
        RuntimeExceptionDao<Offer, Integer> offerDao = getDao();
        if (pOffers != null) {
            for (Offer offer : pOffers) {
                if (offer.getDeleted() == 1) {
                    itemsChanged += offerDao.delete(offer);
                }
                else
                    itemsChanged += offerDao.createOrUpdate(offer).getNumLinesChanged();
            }
        }
        return itemsChanged > 0;
    }

    /**
     * Builds WHERE id_country = countryId AND offer_type IN (PROMO, DEVICE) and fetches only the
     * first match; any match gives true.
     */
    public static boolean existAnyPromotionOfferByCountry(int countryId)
    {
        Offer countryOffer = null;

        Where<Offer, Integer> where = getDao().queryBuilder().where();
        try
        {
            where.eq(Field.COUNTRY, countryId).and();
            where.in(Field.OFFER_TYPE, Type.PROMO, Type.DEVICE);
            countryOffer = where.queryForFirst();
        }
        catch (SQLException e)
        {
            // On a query error the failure is logged and countryOffer stays null, so the method
            // returns false.
            Timber.e(e, "anyOfferForCountry");
        }

        return !(countryOffer == null);
    }

    public static class Json {
        public static final String ID_COUNTRY = "ic";
        public static final String ID = "i";
        public static final String OFFER_TYPE = "ty";
        public static final String OFFER_TEXT = "t";
        public static final String OFFER_QUANTITY = "q";
        public static final String OFFER_PERCENTAGE = "p";
    }

    /**
     * Column names shared by the field annotations and the country query.
     */
    public static final class Field {
        public static final String OFFER_TYPE = "offer_type";
        public static final String OFFER_TEXT = "offer_text";
        public static final String OFFER_QUANTITY = "offer_quantity";
        public static final String OFFER_PERCENTAGE = "offer_percentage";
        public static final String COUNTRY = "id_country";
    }
}
