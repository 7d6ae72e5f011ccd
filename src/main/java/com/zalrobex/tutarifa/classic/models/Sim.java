/*
 * Maps the sim table through ORMLite and offers static lookups over it: all rows, active rows, one
 * row by id, and the newest active row, each going through the DAO from the shared DatabaseHelper
 * instance. Instances are built either directly or through the nested Builder, which hands its
 * fields to the Sim constructor, and are persisted with save and reloaded with refresh. The
 * carrier of the current sim is found by asking RelationWeplanDeviceIdentity for the sim and
 * RelationSimCarrier for its carrier.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

@DatabaseTable(tableName = "sim")
public class Sim {

	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_INACTIVE = 0;
    public static int ID_SIM_INVALID = -999;

    @SuppressWarnings("unused")
	public class Json {
		public static final String ID = "is";
		public static final String ID_LINE = "il";
		public static final String COUNTRY_ISO = "sim_country_iso";
		public static final String IMSI = "imsi";
		public static final String SERIAL_NUMBER = "ssn";
        public static final String CARRIER = "carrier";


	}
	
	public static final String FIELD_COUNTRY_ISO = "country_iso";
	public static final String FIELD_IMSI = "imsi";
	public static final String FIELD_SERIAL_NUMBER = "serial_number";
	public static final String FIELD_CARRIER = "carrier";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_ID_LINE = "id_line";
	
	
	/**
	 * With allowGeneratedIdInsert, an id left at 0 is generated by the database, while a nonzero
	 * id set through setId or a Builder is inserted as given.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
	private int id;
	
	/**
	 * Only the line's id is stored in id_line, and the column is NOT NULL, so the database rejects
	 * a Sim saved without a Line.
	 */
	@DatabaseField(foreign = true, canBeNull = false, columnName = Sim.FIELD_ID_LINE)
	private Line line;
	
	@DatabaseField(columnName = Sim.FIELD_COUNTRY_ISO)
	private String countryIso;
	
	@DatabaseField(columnName = Sim.FIELD_IMSI)
	private String imsi;
	
	@DatabaseField(columnName = Sim.FIELD_SERIAL_NUMBER)
	private String serialNumber;
	
	@DatabaseField(columnName = Sim.FIELD_CARRIER)
	private String carrier;
	
	@DatabaseField(columnName = Sim.FIELD_STATUS)
	private int status;
	
	@SuppressWarnings("unused")
	public Sim(){

	}

	public Sim(String imsi){
		setImsi(imsi);
	}

	public Sim(Builder builder){
		id = builder.id;
		line = builder.line;
		countryIso = builder.countryIso;
		imsi = builder.imsi;
		serialNumber = builder.serialNumber;
		status = builder.status;
		carrier = builder.carrier;
	}
	
	/**
	 * Returns null, not an empty list, when the query throws; the error is only logged.
	 */
	public static List<Sim> getAll(){
		List<Sim> sims = null;
		
		try {
			sims = Sim.getDao().queryForAll();
		} catch(Exception e){
			Timber.e(e, "getAll Sims Error");
		}
		
		return sims;
	}

	/**
	 * Same contract as getAll, limited to rows whose status column equals STATUS_ACTIVE.
	 */
	public static List<Sim> getAllActive(){
		List<Sim> sims = null;

		try {
			sims = Sim.getDao().queryForEq(FIELD_STATUS, STATUS_ACTIVE);
		} catch(Exception e){
			Timber.e(e, "getAll Sims Error");
		}

		return sims;
	}


	/**
	 * Returns null when no row has this id; SQL errors surface as runtime exceptions from the
	 * RuntimeExceptionDao.
	 */
	public static Sim getById(int id){
		return getDao().queryForId(id);
	}
	
	/**
	 * Returns null when there is no current sim or when the carrier lookup throws SQLException.
	 */
	public static Carrier getCarrierFromCurrentSim(){
        return getCarrierFromSim(RelationWeplanDeviceIdentity.getCurrentSim());
	}

    private static Carrier getCarrierFromSim(Sim sim) {
        Carrier carrier = null;
        if(sim != null){
            try {
                carrier = RelationSimCarrier.getCarrierFromSim(sim);
            } catch (SQLException e) {
                Timber.e(e, "No carrier found");
            }
        }

        return carrier;
    }

    @Deprecated
	public static Sim getCurrent(){
		Sim sim = null;

		// Ordering by _id descending makes the first active row the one with the highest id; for
		// example, active ids 3 and 8 give the sim with id 8.
		Where<Sim, Integer> simSWhere = Sim.getDao().queryBuilder().orderBy("_id", false).where();
		try {
			simSWhere.eq(Sim.FIELD_STATUS, STATUS_ACTIVE);
			sim = Sim.getDao().queryForFirst(simSWhere.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return sim;
	}
	
	/**
	 * Every static query and every save or refresh goes through this DAO, so DatabaseHelper must
	 * be set up first.
	 */
	public static RuntimeExceptionDao<Sim, Integer> getDao(){
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(Sim.class);
	}

	public String getCarrier() {
		return this.carrier;
	}

	public String getCountryIso() {
		return this.countryIso;
	}

	public int getId() {
		return this.id;
	}
	public String getImsi() {
		return this.imsi;
	}
	
	public Line getLine() {
		return this.line;
	}



	public String getSerialNumber() {
		return this.serialNumber;
	}
	
	public int getStatus() {
		return this.status;
	}
	
	public void refresh(){
		getDao().refresh(this);
	}
	
	/**
	 * Returns true only when a new row was inserted; updating an existing row with the same id
	 * returns false.
	 */
	public boolean save() {
		return getDao().createOrUpdate(this).isCreated();
	}
	
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	
	public void setLine(Line line) {
		this.line = line;
	}
	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatusActive(){
		setStatus(STATUS_ACTIVE);
	}

	public void setStatusInactive(){
		setStatus(STATUS_INACTIVE);
	}

	/**
	 * imsi and serialNumber are final, so every constructor must assign them. Status becomes
	 * STATUS_ACTIVE in the three constructors that call setStatusActive; the four-argument one
	 * leaves id and status at 0, which is STATUS_INACTIVE, and leaves line null.
	 */
	public static class Builder implements IBuilder<Sim>{
		private int id;
		private Line line;
		private String countryIso;
		private final String imsi;
		private final String serialNumber;
		private String carrier;
		private int status;

		/**
		 * Copies every field of the given sim except its line, which is replaced by the line
		 * argument.
		 */
		public Builder(Sim sim, Line line) {
			id = sim.id;
			countryIso = sim.countryIso;
			imsi = sim.imsi;
			serialNumber = sim.serialNumber;
			status = sim.status;
			this.line = line;
			this.carrier = sim.carrier;
		}

		public Builder(String imsi, String serialNumber, String countryIso, String carrier) {
			this.imsi = imsi;
			this.serialNumber = serialNumber;
			this.countryIso = countryIso;
			this.carrier = carrier;
		}

		public Builder(Line line, String countryIso, String imsi, String serialNumber, String carrier) {
			this.line = line;
			this.countryIso = countryIso;
			this.imsi = imsi;
			this.serialNumber = serialNumber;
			this.carrier = carrier;
			setStatusActive();
		}
		public Builder(int id, String countryIso, String imsi, String serialNumber, String carrier) {
			this.id = id;
			this.countryIso = countryIso;
			this.imsi = imsi;
			this.serialNumber = serialNumber;
			this.carrier = carrier;
			setStatusActive();
		}
		public Builder(int id, Line line, String countryIso, String imsi, String serialNumber, String carrier) {
			this.id = id;
			this.line = line;
			this.countryIso = countryIso;
			this.imsi = imsi;
			this.serialNumber = serialNumber;
			this.carrier = carrier;
			setStatusActive();
		}

		public Builder setLine(Line line) {
			this.line = line;
			return this;
		}
		public Builder setStatusActive() {
			status = Sim.STATUS_ACTIVE;
			return this;
		}

		@Override
		public Sim build() {
			return new Sim(this);
		}
	}


}
