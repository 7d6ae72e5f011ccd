/*
 * Maps the relation_offer_plan table through ORMLite and runs static queries over it. Each row
 * ties an offer, a plan and a device sale to a validity window, a status and a promo code. Every
 * lookup goes through getDao, and every query treats any status other than STATUS_NO_ACTIVE as
 * live, so rows with STATUS_ACTIVE and STATUS_ACTIVE_FABRIC both match. updateTableWith applies a
 * batch of rows: it deletes those whose in-memory deleted flag is 1 and inserts or updates the
 * rest.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "relation_offer_plan")
public class RelationOfferPlan {
    public static final String CREATION_DATETIME = "creation_datetime";
    public static final String FIELD_RELATIONOFFERPLAN_OFFERSTART = "offer_start";
    public static final String FIELD_RELATIONOFFERPLAN_OFFEREND = "offer_end";
    public static final String FIELD_RELATIONOFFERPLAN_STATUS = "status";
    public static final String FIELD_RELATIONOFFERPLAN_ID_DEVICE_SELL = "id_device_sell";
    public static final String FIELD_RELATIONOFFERPLAN_IDOFFER = "id_offer";
    public static final String FIELD_RELATIONOFFERPLAN_IDPLAN = "id_plan";
    public static final String FIELD_RELATIONOFFERPLAN_PROMOCODE = "promo_code";
    /**
     * These are the status values. The queries below exclude only 0, so rows with status 1 and 2
     * both count as live.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_NO_ACTIVE = 0;
    public static final int STATUS_ACTIVE_FABRIC = 2;

    /**
     * Key names for JSON payloads. CREATION_DATE here differs from the CREATION_DATETIME column
     * name above, and nothing in this class reads these keys.
     */
    public class Json {
        public static final String ID_DEVICE_SELL = "id_device_sell";
        public static final String ID_PLAN = "id_plan";
        public static final String ID_OFFER = "id_offer";
        public static final String STATUS = "status";
        public static final String PROMO_CODE = "promo_code";
        public static final String CREATION_DATE = "creation_date";
        public static final String OFFER_START = "offer_start";
        public static final String OFFER_END = "offer_end";
    }

    /**
     * allowGeneratedIdInsert lets rows that arrive with an id keep it, so createOrUpdate in
     * updateTableWith can match existing rows by that id.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;

    @DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_IDOFFER)
    private int idoffer;

    /**
     * Mapped to the same id_offer column as idoffer. The int holds the raw key, while this foreign
     * object carries only its id unless it is refreshed.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_RELATIONOFFERPLAN_IDOFFER)
    private Offer offer;

    @DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_IDPLAN)
    private int idplan;

    @DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_ID_DEVICE_SELL)
    private int iddevicesell;

    /**
     * Mapped to the same id_device_sell column as iddevicesell, in the same way as offer and
     * idoffer.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_RELATIONOFFERPLAN_ID_DEVICE_SELL)
    private DeviceSell devicesell;

    @DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_OFFERSTART)
    private long offerstart;

    @DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_OFFEREND)
    private long offerend;

    @DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_STATUS)
    private int status;

    @DatabaseField(columnName = FIELD_RELATIONOFFERPLAN_PROMOCODE)
    private String promocode;
    /**
     * Has no DatabaseField annotation, so it is never stored. It only steers updateTableWith,
     * where the value 1 means delete.
     */
    private int deleted;


    public RelationOfferPlan() {
        super();
    }


    /**
     * Asks the DatabaseHelper singleton for a DAO on each call. RuntimeExceptionDao rethrows SQL
     * errors as unchecked exceptions, so getById and updateTableWith do not catch them.
     */
    public static RuntimeExceptionDao<RelationOfferPlan, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(
                RelationOfferPlan.class);
    }


    public Offer getOffer() {
        return offer;
    }


    public void setOffer(Offer offer) {
        this.offer = offer;
    }


    public int getIdOffer() {
        return idoffer;
    }

    public int getIdPlan() {
        return idplan;
    }

    public int getIdDeviceSell() {
        return iddevicesell;
    }

    public long getOfferStart() {
        return offerstart;
    }

    public long getOfferEnd() {
        return offerend;
    }

    public int getStatus() {
        return status;
    }

    public String getPromoCode() {
        return promocode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdOffer(int idoffer) {
        this.idoffer = idoffer;
    }

    public void setIdPlan(int idplan) {
        this.idplan = idplan;
    }

    public void setIdDeviceSell(int iddevicesell) {
        this.iddevicesell = iddevicesell;
    }

    public void setOfferStart(long offerstart) {
        this.offerstart = offerstart;
    }

    public void setOfferEnd(long offerend) {
        this.offerend = offerend;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPromoCode(String promocode) {
        this.promocode = promocode;
    }

    public int getDeleted() {
        return deleted;
    }


    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public DeviceSell getDevicesell() {
        return devicesell;
    }

    public void setDevicesell(DeviceSell devicesell) {
        this.devicesell = devicesell;
    }

    /**
     * Returns null when no row has this id.
     */
    public static RelationOfferPlan getById(int id) {
        return getDao().queryForId(id);
    }

    public static List<RelationOfferPlan> getRealtionOffers() {

        List<RelationOfferPlan> relations = null;
        try {

            // Matches rows that have a device sale set and a status other than 0. For example,
            // rows with status 1 or 2 are returned and rows with status 0 are not.
            relations = getDao().queryBuilder().where().isNotNull(FIELD_RELATIONOFFERPLAN_ID_DEVICE_SELL)
                    .and()
                    .ne(FIELD_RELATIONOFFERPLAN_STATUS, STATUS_NO_ACTIVE)
                    .query();
        } catch (SQLException e) {
            // On SQL failure the method returns null rather than an empty list, so callers have to
            // handle both.
            Timber.e(e, "Error SQL Excpetion");
        }
        return relations;
    }

    public static String getOfferPromoCode(int id_device_sell) {

        String result = null;
        try {
            // Only promo_code is selected, so the other fields of the returned objects keep their
            // defaults. That is enough because only the first result's code is read.
            Where<RelationOfferPlan, ?> where = getDao().queryBuilder().selectColumns(FIELD_RELATIONOFFERPLAN_PROMOCODE).where();
            where.ne(FIELD_RELATIONOFFERPLAN_STATUS, STATUS_NO_ACTIVE);
            where.and();
            where.eq(FIELD_RELATIONOFFERPLAN_ID_DEVICE_SELL, id_device_sell);
            // Logs the generated SQL at debug level. prepare builds the statement without running
            // it.
            Timber.d(where.prepare().getStatement());
            List<RelationOfferPlan> results = where.query();

            // If several live rows share this device sale, only the first one returned is used. No
            // order is set, so the database decides which row that is.
            if (results != null && !results.isEmpty())
                result = results.get(0).getPromoCode();

        } catch (SQLException e1) {
            Timber.e(e1, "Error SQL Excpetion");

        }

        return result;
    }

    public static RelationOfferPlan getRelationOfferPlan(int id_device_sell) {

        RelationOfferPlan result = null;
        try {
            // Uses the same filter as getOfferPromoCode but loads full rows.
            Where<RelationOfferPlan, ?> where = getDao().queryBuilder().where();
            where.ne(FIELD_RELATIONOFFERPLAN_STATUS, STATUS_NO_ACTIVE);
            where.and();
            where.eq(FIELD_RELATIONOFFERPLAN_ID_DEVICE_SELL, id_device_sell);
            Timber.d(where.prepare().getStatement());
            List<RelationOfferPlan> results = where.query();

            if (results != null && !results.isEmpty())
                result = results.get(0);

        } catch (SQLException e1) {
            Timber.e(e1, "Error SQL Excpetion");

        }

        return result;
    }

    /**
     * Returns false for a null or empty list, or when no row changed.
     */
    public static boolean updateTableWith(ArrayList<RelationOfferPlan> relationOfferPlans) {
        boolean isUpdate = false;
        int countRowsAffected = 0;
        RuntimeExceptionDao<RelationOfferPlan, Integer> dao = getDao();
        if (relationOfferPlans != null) {
            for (RelationOfferPlan relationOfferPlan : relationOfferPlans) {
                // Example: three entries, one with deleted 1 and two new ones, give 1 + 1 + 1 = 3
                // changed rows and a true result. Any other deleted value, such as 0, leads to an
                // insert or update.
                if (relationOfferPlan.getDeleted() == 1) {
                    // Deletion matches by id. No transaction is opened here, so an exception
                    // partway through leaves the earlier entries already applied and propagates to
                    // the caller.
                    countRowsAffected += dao.delete(relationOfferPlan);
                } else {
                    countRowsAffected += dao.createOrUpdate(relationOfferPlan).getNumLinesChanged();
                }
            }
        }

        if (countRowsAffected > 0) isUpdate = true;

        return isUpdate;
    }


    /**
     * Reloads this object's columns from the row with its id and returns the number of rows found,
     * which is 1 when the row exists.
     */
    public int refresh() {
        return RelationOfferPlan.getDao().refresh(this);
    }
    

}
