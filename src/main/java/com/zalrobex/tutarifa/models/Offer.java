/*
 * Maps a row of the offer table, an offer holding a percentage, a quantity, text and an integer
 * type tied to a Country, and syncs batches of offers into that table. updateTableWith walks a
 * list, deleting the offers flagged as deleted and inserting or updating the rest, then reports
 * whether any row changed. The deleted flag has no column, so it exists only on in-memory objects
 * passed to updateTableWith.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "offer")
public class Offer extends WeplanModel {

	public static final String FIELD_OFFER_PERCENTAGE = "offer_percentage";
	public static final String FIELD_OFFER_QUANTITY = "offer_quantity";
	public static final String FIELD_OFFER_TEXT = "offer_text";
	public static final String FIELD_OFFER_TYPE = "offer_type";
	public static final String FIELD_COUNTRY = "id_country";
	
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName="_id")
	private int id;

	@DatabaseField(columnName=FIELD_OFFER_PERCENTAGE)
	private double offerpercentage;

	@DatabaseField(columnName=FIELD_OFFER_QUANTITY)
	private double offerquantity;
	
	@DatabaseField(columnName=FIELD_OFFER_TEXT)
	private String offertext;
	
	private int deleted;
	
	@DatabaseField(columnName=FIELD_OFFER_TYPE)
	private int offertype;
	
	/**
	 * When an offer is read, only the country id is filled in; the other Country fields stay empty
	 * unless that object is refreshed.
	 */
	@DatabaseField(canBeNull = false, foreign = true, columnName="id_country")
	private Country country;
	/**
	 * The Constructor.
	 */
	public Offer() {
		super();
	}

	public int getId() {
	    return id;
	}

	public double getOfferPercentage() {
		return offerpercentage;
	}

	public double getOfferQuantity() {
		return offerquantity;
	}

	public String getOfferText() {
		return offertext;
	}

	public int getOfferType() {
		return offertype;
	}

	public Country getCountry() {
	    return country;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public void setOfferPercentage(double offerpercentage) {
		this.offerpercentage = offerpercentage;
	}

	public void setOfferQuantity(double offerquantity) {
		this.offerquantity = offerquantity;
	}

	public void setOfferText(String offertext) {
		this.offertext = offertext;
	}

	public void setOfferType(int offertype) {
		this.offertype = offertype;
	}

	public void setCountry(Country country) {
		this.country = country;
	}


	/**
	 * Returns the dao of this class
	 * 
	 * @return Dao
	 */
	public static RuntimeExceptionDao<Offer, Integer> getDao() {
		RuntimeExceptionDao<Offer, Integer> orderDao = DatabaseHelper.getInstance().getRuntimeExceptionDao(Offer.class);
		return orderDao;
	}

	public static Offer getById(int id){
		return getDao().queryForId(id);
	}
	
	/**
	 * Finds the same row as getById but through an equality query on _id; an id with no row gives
	 * null, and since _id is unique the list has at most one entry.
	 */
	public static Offer getModelById(int id_offer) {
		Offer obj = null;

		List<Offer> list = getDao().queryForEq("_id",id_offer);

		if (list.size() > 0) {
			obj = list.get(0);
		}

		return obj;
	}
	
	/**
	 * Short JSON keys for the offer fields; there is no key for the id or for the deleted flag.
	 */
	public class Json {

		public static final String OFFER_PERCENTAGE = "p";
		public static final String OFFER_QUANTITY = "q";
		public static final String OFFER_TEXT = "t";
		public static final String OFFER_TYPE = "ty";
		public static final String ID_COUNTRY = "ic";
		
	}
	
	public static boolean updateTableWith(ArrayList<Offer> offerList) {
		
		boolean bolUpdate = false;
		
		int iRowsAffected = 0;
		RuntimeExceptionDao<Offer, Integer> oDAO = Offer.getDao();
		
		if (offerList != null) {
			for (Offer offerModel : offerList) {
				// Only a flag of exactly 1 deletes; any other value, including 0, inserts or
				// updates the offer by its id.
				if (offerModel.getDeleted() == 1) {
					iRowsAffected += oDAO.delete(offerModel);
				} else {
					iRowsAffected += oDAO.createOrUpdate(offerModel).getNumLinesChanged();
				}
	
			}
		}
		// E.g. one deleted offer whose row existed adds 1, so the result is true; a null or empty
		// list leaves 0, so it is false.
		bolUpdate = iRowsAffected > 0;
		return bolUpdate;
	
	}
	
	public int refresh(){
		// Reloads this object's fields from the row with the same id and returns how many rows
		// were found, which is 0 if the row is gone.
		return getDao().refresh(this);
	}
}
