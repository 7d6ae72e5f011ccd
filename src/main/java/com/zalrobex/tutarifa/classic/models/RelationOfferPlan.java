/*
 * Maps rows of the ORMLite relation_offer_plan table, each tying a plan and an offer to a device
 * sell with an offer period, a status and a promo code. The static lookups count every row whose
 * status is not STATUS_NO_ACTIVE as active and take the first such row for a device sell id,
 * either whole or just its promo code. updateTableWith applies a batch, deleting rows flagged
 * through the in-memory deleted field and creating or updating the rest by id. All database access
 * goes through getDao, which takes its DAO from the DatabaseHelper singleton.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@DatabaseTable(tableName = "relation_offer_plan")
public class RelationOfferPlan {

	/**
	 * Generated on insert unless a nonzero id is already set through setId; createOrUpdate in save
	 * and updateTableWith uses this id to choose between update and insert.
	 */
	@DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
	private int id;
	public static final String FIELD_RELATIONOFFERPLAN_IDPLAN = "id_plan";

	@DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_IDPLAN)
	private int idplan;
	public static final String FIELD_RELATIONOFFERPLAN_IDOFFER = "id_offer";

	@DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_IDOFFER)
	private int idoffer;
	public static final String FIELD_RELATIONOFFERPLAN_OFFERSTART = "offer_start";

	@DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_OFFERSTART)
	private long offerstart;
	public static final String FIELD_RELATIONOFFERPLAN_OFFEREND = "offer_end";

	@DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_OFFEREND)
	private long offerend;
	public static final String FIELD_RELATIONOFFERPLAN_STATUS = "status";

	@DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_STATUS)
	private int status;
    public static final String FIELD_RELATIONOFFERPLAN_PROMOCODE = "promo_code";
	
	@DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_PROMOCODE)
	private String promocode;
    public static final String FIELD_RELATIONOFFERPLAN_ID_DEVICE_SELL = "id_device_sell";
	
	@DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_ID_DEVICE_SELL)
	private int iddevicesell;
    public static final String CREATION_DATETIME = "creation_datetime";

	/**
	 * Status codes; the queries here only exclude STATUS_NO_ACTIVE, so rows with 1, 2 or any other
	 * nonzero status all count as active.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_ACTIVE_FABRIC = 2;
	public static final int STATUS_NO_ACTIVE = 0;
    
	/**
	 * Foreign references are stored as the referenced row's id; without foreignAutoRefresh, a
	 * queried object has only that id filled in, not the rest of the referenced row.
	 */
	@DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_RELATIONOFFERPLAN_ID_DEVICE_SELL)
    private DeviceSell devicesell;
    
    @DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_RELATIONOFFERPLAN_IDOFFER)
    private Offer offer;
    
    /**
     * Not a database column, so it is never stored or loaded; it stays 0 on objects built by
     * queries, and updateTableWith deletes a row only when it is 1.
     */
    private int deleted;

	/**
	 * Returns null when no row has that id.
	 */
	public static RelationOfferPlan getById(int id) {
		return getDao().queryForId(id);
	}

	/**
	 * Obtenemos el Dao para gestionar la tabla por defecto
	 * 
	 * @return RuntimeExceptionDao<RelationOfferPlan, Integer>
	 */
	public static RuntimeExceptionDao<RelationOfferPlan, Integer> getDao() {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		return helper.getRuntimeExceptionDao(RelationOfferPlan.class);
	}

    /**
     * Only the promo_code column is selected, so the returned rows carry no other values. The
     * first active row for the device sell wins, and the fixed default code comes back when none
     * match or the query throws. A matching row whose promo code is null yields null, not the
     * default.
     */
    public static  String getOfferPromoCode(int idDeviceSell) {

        String defaultPromoCode = "WEPLAN";


        try {
            Where<RelationOfferPlan, Integer> query = getDao()
                    .queryBuilder()
                    .selectColumns(FIELD_RELATIONOFFERPLAN_PROMOCODE)
                    .where();
            query.ne(FIELD_RELATIONOFFERPLAN_STATUS, STATUS_NO_ACTIVE);
            query.and();
            query.eq(FIELD_RELATIONOFFERPLAN_ID_DEVICE_SELL, idDeviceSell);
            Timber.d(query.prepare().getStatement());
            List<RelationOfferPlan> relationOfferWithSameIdDeviceSell = query.query();
            if (relationOfferWithSameIdDeviceSell != null && !relationOfferWithSameIdDeviceSell.isEmpty()) {
                return relationOfferWithSameIdDeviceSell.get(0).getPromoCode();
            }

        } catch (SQLException e) {
            Timber.e(e, "Error SQL Excpetion");
        }

        return defaultPromoCode;
    }

	/**
	 * Returns every active row with a device sell id. An empty list means no match, while null
	 * means the query threw an SQLException, so callers must handle both.
	 */
	public static List<RelationOfferPlan> getRealtionOffers() {
		List<RelationOfferPlan> devices = null;
		try {
			devices = getDao().queryBuilder().where()
					.isNotNull(FIELD_RELATIONOFFERPLAN_ID_DEVICE_SELL).and()
					.ne(FIELD_RELATIONOFFERPLAN_STATUS, STATUS_NO_ACTIVE)
					.query();
		} catch (SQLException e) {
			Timber.e(e, "Error SQL Excpetion");

		}
		return devices;
	}

	/**
	 * Same filter as getOfferPromoCode but loads whole rows; returns the first active row for the
	 * device sell, or null when none match or the query fails. With several active rows, the
	 * choice follows the database's return order.
	 */
	public static RelationOfferPlan getRelationOfferPlan(int idDeviceSell) {
		RelationOfferPlan relationOfferPlan = null;
		try {
			Where<RelationOfferPlan, Integer> query = getDao()
					.queryBuilder().where();

			query.ne(FIELD_RELATIONOFFERPLAN_STATUS, STATUS_NO_ACTIVE);
			query.and();
			query.eq(FIELD_RELATIONOFFERPLAN_ID_DEVICE_SELL, idDeviceSell);
			Timber.d(query.prepare().getStatement());
			List<RelationOfferPlan> relationOfferWithSameIdDeviceSell = query
					.query();
			if (relationOfferWithSameIdDeviceSell != null
					&& !relationOfferWithSameIdDeviceSell.isEmpty()) {
				relationOfferPlan = relationOfferWithSameIdDeviceSell.get(0);
			}

		} catch (SQLException e) {
			Timber.e(e, "Error SQL Exception");
		}

		return relationOfferPlan;
	}

	/**
	 * Adds up the rows each delete or createOrUpdate reports and returns true if the total is
	 * positive. A null or empty list, or only flagged rows whose ids are absent, give false. For
	 * example, one flagged row that exists (1) plus one new row (1) totals 2, so true.
	 */
	public static boolean updateTableWith(ArrayList<RelationOfferPlan> plans) {

		RuntimeExceptionDao<RelationOfferPlan, Integer> relationOfferPlanDao = getDao();

		int result = 0;
		if (plans != null) {
			for (RelationOfferPlan plan : plans) {
				if (plan.getDeleted() == 1) {
					result += relationOfferPlanDao.delete(plan);
				} else {
					result += relationOfferPlanDao.createOrUpdate(plan).getNumLinesChanged();
				}
			}
		}
		return result > 0;
    }

    //JSON Format
    public class Json {
        public static final String ID_PLAN = "id_plan";
        public static final String ID_OFFER = "id_offer";
        public static final String ID_DEVICE_SELL = "id_device_sell";
        public static final String OFFER_START = "offer_start";
        public static final String OFFER_END = "offer_end";
        public static final String STATUS = "status";
        public static final String PROMO_CODE = "promo_code";
        public static final String CREATION_DATE = "creation_date";
    }


    /* GETTERS & SETTERS ############################################################################# */

    public int getDeleted() {
		return deleted;
	}

	public DeviceSell getDevicesell() {
		return devicesell;
	}

	public int getIdDeviceSell() {
		return iddevicesell;
	}
	
	public int getIdOffer() {
		return idoffer;
	}
	
	public int getIdPlan() {
		return idplan;
	}
	
	public Offer getOffer() {
		return offer;
	}
	
	public long getOfferEnd() {
		return offerend;
	}

	public long getOfferStart() {
		return offerstart;
	}
    
    public String getPromoCode() {
		return promocode;
	}
    
    public int getStatus() {
		return status;
	}
    
    public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public void setDevicesell(DeviceSell devicesell) {
		this.devicesell = devicesell;
	}
    
    public void setId(int id) {
		this.id = id;
	}

	public void setIdDeviceSell(int idDeviceSell) {
		this.iddevicesell = idDeviceSell;
	}
    
    public void setIdOffer(int idoffer) {
		this.idoffer = idoffer;	
	}
    
    public void setIdPlan(int idplan) {
		this.idplan = idplan;
	}
    
    public void setOffer(Offer offer) {
		this.offer = offer;
	}

    public void setOfferEnd(long offerend) {
		this.offerend = offerend;
	}
    
    public void setOfferStart(long offerstart) {
		this.offerstart = offerstart;
	}

    public void setPromoCode(String promoCode) {
		this.promocode = promoCode;
	}
    
    public void setStatus(int status) {
		this.status = status;
	}

    /* DATABASE CRUD ################################################################################# */
    
    public int refresh() {
		// Reloads this object's columns from the row with the same id and returns how many rows
		// were found, 1 or 0; deleted is left as it is since it is not a column.
		int res = getDao().refresh(this);
		return  res;
	}

	/**
	 * Inserts when no row has this id and updates the row otherwise; the deleted flag plays no
	 * part here, only in updateTableWith.
	 */
	public void save() {
		getDao().createOrUpdate(this);
	}

}
