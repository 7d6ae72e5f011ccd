/*
 * Maps a row of the partner table holding a partner code, a text value and an integer type, with
 * getDao returning the ORMLite DAO from the DatabaseHelper singleton. The class has no query or
 * save helpers of its own, so callers work through getDao.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "partner")
public class Partner extends WeplanModel{

	public static final String FIELD_PARTNER_CODE = "partner_code";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_TYPE = "type";

	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName="_id")
	private int id;

	@DatabaseField(columnName=FIELD_PARTNER_CODE)
	private String partnerCode;

	/**
	 * Held in the field daily but stored in the name column, so queries must filter on FIELD_NAME
	 * rather than on daily.
	 */
	@DatabaseField(columnName=FIELD_NAME)
	private String daily;
	
	@DatabaseField(columnName=FIELD_TYPE)
	private int type;


	/**
	 * Returns the dao of this class
	 * @return Dao
	 */
	public static RuntimeExceptionDao<Partner, Integer> getDao() {
		RuntimeExceptionDao<Partner, Integer> orderDao = DatabaseHelper.getInstance().getRuntimeExceptionDao(Partner.class);
		return orderDao;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPartnerCode() {
		return partnerCode;
	}

	public void setPartnerCode(String partnerCode) {
		this.partnerCode = partnerCode;
	}

	public String getDaily() {
		return daily;
	}

	public void setDaily(String daily) {
		this.daily = daily;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
