/*
 * Maps a row of the line table to a phone line that belongs to a WeplanAccount, and provides
 * static ORMLite lookups plus a JSON parser. getDao fetches a DAO from the DatabaseHelper
 * singleton, and getCurrent, getById and save all go through it. parseFromJSONObject builds an
 * unsaved Line and resolves its account by id through WeplanAccount.getById, so that account must
 * already be stored before the lines that point to it are parsed.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

@DatabaseTable(tableName="line")
public class Line {

	public static final String FIELD_ID_WEPLAN_ACCOUNT = "id_weplan_account";
	public static final String FIELD_PHONE_NUMBER = "phone_number";
	public static final String FIELD_COUNTRY_CODE = "country_code";
	
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
	private int id;
	/**
	 * Declared non-null, so a Line whose account is still null cannot be inserted by save.
	 */
	@DatabaseField(canBeNull = false, foreign = true, columnName=FIELD_ID_WEPLAN_ACCOUNT)
	private WeplanAccount weplanAccount;
	@DatabaseField(columnName=FIELD_PHONE_NUMBER)
	private String phoneNumber;
	@DatabaseField(columnName=FIELD_COUNTRY_CODE)
	private String countryCode;
	
	/**
	 * Lazy collection: the RelationLinePlan rows that point back to this line are read from the
	 * database when it is iterated, not when the Line is loaded.
	 */
	@ForeignCollectionField (eager = false)
	private ForeignCollection<RelationLinePlan> relationLinePlan;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public WeplanAccount getWeplanAccount() {
		return weplanAccount;
	}
	public void setWeplanAccount(WeplanAccount weplanAccount) {
		this.weplanAccount = weplanAccount;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * Returns the dao of this class
	 * @return Dao
	 */
	public static RuntimeExceptionDao<Line, Integer> getDao() {
		RuntimeExceptionDao<Line, Integer> orderDao = DatabaseHelper.getInstance().getRuntimeExceptionDao(Line.class);
		return orderDao;
	}

	/**
	 * Returns the current line of the account
	 * @return Line, or null if there is none
	 */
	public static Line getCurrent() {

		Line currentLine = null;
		List<Line> lines = getDao().queryForAll();

		// The query has no ORDER BY, so with several rows the line used is whichever the database
		// returns first; an empty table gives null.
		if (lines != null && lines.size() > 0)
			currentLine = lines.get(0);

		return currentLine;
	}
	
	public void save(){
		// Inserts when no row has this id and updates otherwise; allowGeneratedIdInsert lets an id
		// taken from JSON be kept instead of generated.
		Line.getDao().createOrUpdate(this);
	}
	
	public static Line getById(int id){
		return getDao().queryForId(id);
	}
	
	public static Line parseFromJSONObject(JSONObject JSONobject) {

		Line line = new Line();

		int il;
		int iwa;
		String pn;
		String cc;
		
		// Any missing key or wrong type throws, and the catch turns that into a logged error and a
		// null result, so callers must check for null.
		try {
			
			il = JSONobject.getInt("il");
			line.setId(il);

			iwa = JSONobject.getInt("iwa");
			WeplanAccount weplanAccount = WeplanAccount.getById(iwa);
			// An unknown account id is not an error: the line is still returned, with a null
			// account.
			if (weplanAccount != null)
				line.setWeplanAccount(weplanAccount);

			pn = JSONobject.getString("pn");
			line.setPhoneNumber(pn);
			
			cc = JSONobject.getString("cc");
			line.setCountryCode(cc);
	
		} catch (Exception e) {
			Timber.e(e,"Error to parse");
			line = null;
		}

		return line;
	}

	public String getFormattedPhoneNumberWithCountryCode() {
		String phoneNumberFormatted;
		// E.g. countryCode "34" and phoneNumber "123456789" give "(+34)123456789"; a null field is
		// printed as "null".
		phoneNumberFormatted= "(+"+ countryCode + ")"+ phoneNumber;
		return phoneNumberFormatted;
	}
	
}
