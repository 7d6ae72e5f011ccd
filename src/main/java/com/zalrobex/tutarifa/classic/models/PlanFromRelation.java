package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.cache.WeplanCache;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.fewlaps.quitnowcache.QNCache;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Maps the "plan" table. The four foreign collections load eagerly with the row, and the getters
 * below copy them into plain lists on first use.
 */
@DatabaseTable(tableName = "plan")
public class PlanFromRelation extends Plan {

    @ForeignCollectionField(eager = true)
    private ForeignCollection<CallLimitFromRelation> callLimitList;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<SmsLimitFromRelation> smsLimitList;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<DataLimitFromRelation> dataLimitList;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<SharedUnitLimitFromRelation> sharedUnitLimitList;

    /**
     * Lazy copies of the foreign collections. They stay null until the matching getter runs.
     */
    private List<CallLimitFromRelation> callLimits = null;
    private List<SmsLimitFromRelation> smsLimits = null;
    private List<DataLimitFromRelation> dataLimits = null;
    private List<SharedUnitLimitFromRelation> sharedUnitLimits = null;

    /**
     * Cache key for a list of plans. resetPlanCache checks only the first element's country
     * against it.
     */
    public static final String PLANS_WITH_LIMITS_CACHE_KEY = "PlansWithLimits";

    /**
     * Agrega el plan actual de relationUserLinePlan a la lista
     * pasada si no está ya dentro de ella
     *
     * @param plans Lista de planes de la que se deben comprobar los planes actuales (i.e.
     *              {@link #getPlansForComparison()} )
     */
    public static void addCurrentPlanToListIfNotExist(List<PlanFromRelation> plans) {
        // A null list is left alone.
        if (plans == null) return;

        PlanFromRelation currentPlan = getCurrentPlanForComparison();
        // equals compares ids only, so another instance of the same plan row counts as present and
        // is not added twice.
        if (currentPlan != null && !existPlanInList(plans, currentPlan)) {
            plans.add(currentPlan);
        }
    }

    public static void dropView(String viewName) {
        getDao().executeRaw("DROP VIEW IF EXISTS " + viewName);
    }

    /**
     * Stops at the first match. An empty list gives false.
     */
    private static boolean existPlanInList(List<PlanFromRelation> list, PlanFromRelation planToCompare) {
        int count = list.size();
        boolean found = false;
        int i = 0;
        while (!found && i < count) {
            if (list.get(i).equals(planToCompare)) {
                found = true;
            }
            i++;
        }
        return found;
    }

    /**
     * Returns the plan referenced by an open relation_line_plan row, with its limit lists already
     * built. Returns null when there is no such row or the query fails.
     */
    private static PlanFromRelation getCurrentPlanForComparison() {
        PlanFromRelation currentPlan = null;
        Where<PlanFromRelation, Integer> where = getDao().queryBuilder().where();

        try {
            // The subquery is compared with "=", so it must yield a single id. queryForFirst reads
            // only the first matching plan.
            String whereId = "_id" + " = (" + getCurrentPlanQuery() + ")";
            where.raw(whereId);
            currentPlan = where.queryForFirst();
            if (currentPlan != null) {
                // Inicializamos las listas de los relation
                currentPlan.getCallLimits();
                currentPlan.getSmsLimits();
                currentPlan.getDataLimits();
                currentPlan.getSharedUnitLimits();
            }
        } catch (SQLException e) {
            Timber.e(e, "Error getCurrentPlanForComparison()");
        }

        return currentPlan;
    }

    /**
     * A relation counts as open when end_datetime is null or 0.
     */
    private static String getCurrentPlanQuery() {
        return "SELECT "
                + "id_plan"
                + " FROM "
                + "relation_line_plan"
                + " rlp where ("
                + "rlp." + "end_datetime"
                + " is null"
                + " OR rlp." + "end_datetime" + "=0)";
    }

    public static RuntimeExceptionDao<PlanFromRelation, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(PlanFromRelation.class);
    }

    /**
     * Obtiene los planes (incluido el actual de relationUserLinePlan) para
     * comparar con el plan del usuario actual.
     *
     * @return A list with plans for compare
     */
    public static List<PlanFromRelation> getPlansForComparison() {
        // planList stays an empty modifiable list when there is no current country or the query
        // fails.
        Country country = Country.getCurrent();
        List<PlanFromRelation> planList = new ArrayList<>();

        if (country != null) {
            Where<PlanFromRelation, Integer> where = getDao().queryBuilder().where();

            try {
                String whereId = "_id"
                        + " in ("
                        + getPlansForComparisonQuery(country) + ")";
                where.raw(whereId);
                Timber.d("Querying plans cache");
                planList = where.query();
                Timber.d("Plans cache obtained");
                // Loads every limit before the plans are returned.
                initializeLimitArraysOfPlans(planList);
            } catch (SQLException e) {
                Timber.e(e, "Error getPlansForComparison()");
            }
        }

        return planList;
    }

    /**
     * Devuelve una query en formato String, que devuelve los idPlan de todos los
     * planes que cumplen:
     * <ul>
     * <li>No están expirados</li>
     * <li>No es el plan -2</li>
     * <li>Si hay país, son planes de operadores de comparación de ese país
     * <li>Obtiene también el plan actual
     * </ul>
     *
     * @param country country
     * @return string select query
     */
    private static String getPlansForComparisonQuery(Country country) {
        // AND binds tighter than OR, so the current plan is included even when it is expired or
        // belongs to a carrier outside the country filter. Plan -2 is excluded in both branches.
        String currentPlanIfExists = " OR p._id IN ("
                + getCurrentPlanQuery()
                + " AND " + "id_plan" + " != " + -2
                + ")";

        // The resulting shape is "SELECT p._id FROM plan p WHERE p._id != -2 AND expired = 0 [AND
        // carrier filter] OR p._id IN (current plan)". Only carriers of the country with show_type
        // 2 pass the carrier filter.
        return "SELECT p." + "_id"
                + " FROM "
                + "plan"
                + " p WHERE p." + "_id" + " != " + -2
                + " AND " + "expired" + "  = " + 0
                + (country != null ?
                " AND " + "p" + "." + "id_carrier" + " IN (SELECT _id FROM carrier" +
                        " WHERE id_country = " + country.getId() + " AND " + "show_type" + " = " + 2
                        + ")"
                : "")
                + currentPlanIfExists;
    }

    /**
     * Llama al getLimit() de cada una de las relaciones de los planes
     * para dejarlas inicializadas
     *
     * @param planList Plans
     */
    private static void initializeLimitArraysOfPlans(List<PlanFromRelation> planList) {
        Timber.d("initializeLimitArraysOfPlans");
        // Each getter may copy from its foreign collection. getLimit is called only so every limit
        // is loaded.
        for (PlanFromRelation planForPlanDetails : planList) {
            for (CallLimitFromRelation relation : planForPlanDetails.getCallLimits()) {
                //noinspection ResultOfMethodCallIgnored
                relation.getLimit();
            }
            for (SmsLimitFromRelation relation : planForPlanDetails.getSmsLimits()) {
                //noinspection ResultOfMethodCallIgnored
                relation.getLimit();
            }
            for (DataLimitFromRelation relation : planForPlanDetails.getDataLimits()) {
                //noinspection ResultOfMethodCallIgnored
                relation.getLimit();
            }
            for (SharedUnitLimitFromRelation relation : planForPlanDetails.getSharedUnitLimits()) {
                //noinspection ResultOfMethodCallIgnored
                relation.getLimit();
            }
        }
    }

    /**
     * Comprueba si el país del primer plan de la cache concuerda con el del param.
     * Si no concuerda, la cache se resetea.
     *
     * @param countryIsoToCompare country with real country
     */
    public static void resetPlanCache(String countryIsoToCompare) {
        QNCache qnCache = WeplanCache.getInstance().getCache();

        // The cached value is cast unchecked, so it must have been stored as a List of
        // PlanFromRelation under this key.
        List<PlanFromRelation> cachedPlanList = (List<PlanFromRelation>) qnCache.get(PLANS_WITH_LIMITS_CACHE_KEY);
        if (cachedPlanList != null && !cachedPlanList.isEmpty()) {
            // Only the first plan's country is checked, so the whole cached list is assumed to
            // share one country.
            if (!cachedPlanList.get(0).getCountry().getIso().equals(countryIsoToCompare)) {
                qnCache.remove(PLANS_WITH_LIMITS_CACHE_KEY);
                Timber.d("Plan cache reset");
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        // Two plans are equal exactly when their ids match, whatever their other fields hold.
        return (other instanceof PlanFromRelation)
                && ((PlanFromRelation) other).getId() == getId();
    }

    public List<CallLimitFromRelation> getCallLimits() {
        // An empty copy is rebuilt on every call, so a plan with no limits re-reads the collection
        // each time. A non-empty copy is kept and does not reflect later changes to the
        // collection.
        if (callLimits == null || callLimits.isEmpty()) {
            callLimits = new ArrayList<>(callLimitList);
        }
        return callLimits;
    }

    public List<DataLimitFromRelation> getDataLimits() {
        if (dataLimits == null || dataLimits.isEmpty()) {
            dataLimits = new ArrayList<>(dataLimitList);
        }
        return dataLimits;
    }

    public List<SharedUnitLimitFromRelation> getSharedUnitLimits() {
        if (sharedUnitLimits == null || sharedUnitLimits.isEmpty()) {
            sharedUnitLimits = new ArrayList<>(sharedUnitLimitList);
        }
        return sharedUnitLimits;
    }

    public List<SmsLimitFromRelation> getSmsLimits() {
        if (smsLimits == null || smsLimits.isEmpty()) {
            smsLimits = new ArrayList<>(smsLimitList);
        }
        return smsLimits;
    }

}
