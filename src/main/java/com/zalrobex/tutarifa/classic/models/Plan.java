/*
 * Models the stored plan record and builds views of it. It reads the plan's limits and prices
 * through the Limit and RelationPlanLimitPeriod helpers and splits the relations into call, data
 * and SMS groups by limit type code. It then turns the first two entries of each group into
 * localized ServiceDescription rows. The static updateTableWith merges a plan list into the local
 * table. It deletes plans flagged as deleted unless the user is tied to them, and resends the
 * current line relation when the user's plan quota changes. Several queries catch SQLException,
 * log it with Timber and fall back to null or an empty list.
 */
package com.zalrobex.tutarifa.classic.models;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.service.SendDataToSC;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * Entidad Plan.
 * Datos de un plan, persistidos en la tabla "plan".
 */
@DatabaseTable(tableName = "plan")
public class Plan extends BasePlan {

    /**
     * Deletion flag, read and written by Gson under the key "del"; only exposed fields take part
     * in serialization.
     */
    @Expose
    @SerializedName("del")
    protected int deleted;

    /**
     * Constructor clásico sin argumentos. Requerido por ORMLite.
     */
    public Plan() {
        // Passes the concrete class up so the shared base can work with the Plan table.
        super(Plan.class);
    }

    /**
     * Builder para construir un Plan.
     */
    public static class Builder extends BasePlan.Builder<Plan> {

        /**
         * Marca de plan eliminado, se copia al plan construido.
         */
        private int deleted;

        /**
         * Empty builder; every field keeps its default until a setter is called.
         */
        public Builder() {
        }

        /**
         * Starts from an existing plan, so a copy can be changed field by field.
         */
        public Builder(Plan plan) {
            super(plan);
        }

        @Override
        public Plan build() {
            // Hands this builder to the Plan(Builder) constructor, which also copies the deleted
            // flag kept here.
            return new Plan(this);
        }

        /**
         * Stores the flag locally as well as in the parent builder, because Plan(Builder) reads
         * builder.deleted directly.
         */
        @Override
        public BasePlan.Builder<Plan> setDeleted(int deleted) {
            this.deleted = deleted;
            return super.setDeleted(deleted);
        }

    }

    /**
     * Static entry point for ORMLite queries on this table, bound to Plan.class.
     */
    static public BaseORMLite.Query<Plan> doQuery() {
        return BaseORMLite.doQuery(Plan.class);
    }

    /**
     * Static entry point for the shared plan helpers, bound to Plan.class.
     */
    static public Do<Plan> doUtils() {
        return BasePlan.doUtils(Plan.class);
    }

    /**
     * Constructor con builder.
     *
     * @param builder Builder de configuración
     */
    public Plan(Builder builder) {
        // The base constructor handles the shared fields; deleted is copied after it.
        super(Plan.class, builder);
        this.deleted = builder.deleted;
    }

    /**
     * Keeps relations whose limit type is 1, 4 or 7, in input order. Each limit is refreshed
     * before its type is read. An empty input gives an empty list.
     */
    static public List<RelationPlanLimitPeriod> extractCallLimitsAndPricesRelations(List<RelationPlanLimitPeriod> relations) {
        List<RelationPlanLimitPeriod> resultList = new ArrayList<>();
        for (RelationPlanLimitPeriod rlp : relations) {
            Limit limit = rlp.getLimit();
            limit.refresh();
            // Type 7 also passes the data and SMS filters, so one relation can appear in all three
            // groups.
            if (limit.getType() == 1 || limit.getType() == 4 || limit.getType() == 7) {
                resultList.add(rlp);
            }
        }
        return resultList;
    }

    /**
     * Same filter as the call variant, but it keeps type codes 3, 6 and 7.
     */
    static public List<RelationPlanLimitPeriod> extractDataLimitsAndPricesRelations(List<RelationPlanLimitPeriod> relations) {
        List<RelationPlanLimitPeriod> resultList = new ArrayList<>();
        for (RelationPlanLimitPeriod rlp : relations) {
            Limit limit = rlp.getLimit();
            limit.refresh();
            if (limit.getType() == 3 || limit.getType() == 6 || limit.getType() == 7) {
                resultList.add(rlp);
            }
        }
        return resultList;
    }

    /**
     * Same filter as the call variant, but it keeps type codes 2, 5 and 7.
     */
    static public List<RelationPlanLimitPeriod> extractSmsLimitsAndPricesRelations(List<RelationPlanLimitPeriod> relations) {
        List<RelationPlanLimitPeriod> resultList = new ArrayList<>();
        for (RelationPlanLimitPeriod rlp : relations) {
            Limit limit = rlp.getLimit();
            limit.refresh();
            if (limit.getType() == 2 || limit.getType() == 5 || limit.getType() == 7) {
                resultList.add(rlp);
            }
        }
        return resultList;
    }

    /**
     * Returns null when the list is null or has no element at that index. For example, a
     * one-element list asked for position 1 gives null, which callers treat as "no second entry".
     */
    private RelationPlanLimitPeriod getLimitOrPriceRelationInPosition(List<RelationPlanLimitPeriod> listLimitsOrPrices, int position) {
        if (listLimitsOrPrices != null && listLimitsOrPrices.size() > position) {
            return listLimitsOrPrices.get(position);
        }
        return null;
    }

    @Override
    @CheckResult
    public boolean hasBarringPlans() {
        // True when at least one plan in this plan's country has barring, according to the
        // relation count query.
        return RelationPlanLimitPeriod.countPlansWithBarringByCountry(getCountry()) > 0;
    }

    @Override
    public Limit getDataLimit() {
        Limit limit = null;
        try {
            // Asks for type 3 limits with no ordering field and keeps the first one. It stays null
            // when the list is empty or the query fails.
            List<BaseLimit> dataLimits = Limit.utils().getLimitOfPlanByTypeOrderByField(3, this, null);
            if ((dataLimits != null) && (!dataLimits.isEmpty())) {
                limit = (Limit) dataLimits.get(0);
            }
        } catch (SQLException e) {
            Timber.e(e, "getDataLimit() SQLException");
        }
        return limit;
    }

    @Override
    public Limit getDataPrice() {
        // Delegates to the data-price lookup and casts the BaseLimit it returns to Limit.
        return (Limit) Limit.utils().getDataPriceByPlanId(this);
    }

    /**
     * Retorn la consulta a la todas las llamadas del plan
     *
     * @return Lista de llamadas
     */
    public List<BaseLimit> getAllCallLimits() {
        List<BaseLimit> responseList = new ArrayList<>();
        try {
            // Type 1 limits ordered ascending by the "minutes" column; on SQLException the empty
            // list made above is returned.
            responseList = Limit.utils().getLimitOfPlanByTypeOrderByField(1, this, "minutes", true);
        } catch (SQLException e) {
            // The log tag names the shared-unit method even though this query is for call limits.
            Timber.e(e, "getAllSharedUnitLimits() SQLException");
        }
        return responseList;
    }

    /**
     * Retorn la consulta a la todas las limitaciones (unidades compartidas) del plan
     *
     * @return Lista de límites
     */
    public List<BaseLimit> getAllSharedUnitLimits() {
        List<BaseLimit> responseList = new ArrayList<>();
        try {
            // Type 7 limits ordered ascending by "price_minute"; failure leaves the empty list.
            responseList = Limit.utils().getLimitOfPlanByTypeOrderByField(7, this, "price_minute", true);
        } catch (SQLException e) {
            Timber.e(e, "getAllSharedUnitLimits() SQLException");
        }
        return responseList;
    }

    public List<BaseLimit> getMonthlyCallLimits() {
        List<BaseLimit> responseList = new ArrayList<>();
        try {
            // Like getAllCallLimits, but it uses the monthly-only query for type 1 ordered by
            // "minutes" ascending.
            responseList = Limit.utils().getMonthlyLimitsOfPlanByTypeOrderByField(
                    1,
                    this,
                    "minutes",
                    true
            );
        } catch (SQLException e) {
            Timber.e(e, "getAllCallLimits() SQLException");
        }
        return responseList;
    }

    @Override
    public List<Limit> getLimits(boolean onlyChargeable, int zone) {
        // Raw casts turn the relation helper's result into a List<Limit>, and the sort helper then
        // reorders it.
        List<Limit> allLimits = (List) RelationPlanLimitPeriod.utils().getLimitsByPlanId(this, onlyChargeable, zone);
        return (List<Limit>) Limit.utils().sortListRestCarrierToAtTheEnd(allLimits);
    }

    @Override
    public List<Limit> getLimitsForBilling(boolean considerCarriers, int zone) {
        List<RelationPlanLimitPeriod> allRelations = RelationPlanLimitPeriod.utils().getAllByPlan(this);
        // Builds the billing limits from every relation of the plan for the given zone.
        // considerCarriers is passed on, then the list is sorted by the billing sort helper.
        List<Limit> allLimitsForBilling = (List) getLimitsForBillingFromRelations(allRelations, zone, considerCarriers);
        return Limit.utils().sortLimitsForBilling(allLimitsForBilling);
    }

    @Override
    public BaseLimit getMostImportantCallLimitOrPrice() {
        ArrayList<Integer> entitiesToAvoid = new ArrayList<>();
        // An empty exclusion list means no entities are skipped; the limits come ordered by "_id"
        // ascending before the inherited selector picks one.
        List<Limit> listLimits = (List) Limit.utils().getLimitsOfPlan(entitiesToAvoid, this, "_id", true);
        return getMostImportantCallLimitOrPriceFromList((List) listLimits);
    }

    @Override
    public BaseLimit getMostImportantInternetDataLimitOrPrice() {
        ArrayList<Integer> entitiesToAvoid = new ArrayList<>();
        // Same fetch as the call variant; only the selector differs.
        List<Limit> listLimits = (List) Limit.utils().getLimitsOfPlan(entitiesToAvoid, this, "_id", true);
        return getMostImportantInternetDataLimitOrPriceFromList((List) listLimits);
    }

    @Override
    public BaseLimit getMostImportantSmsLimitOrPrice() {
        ArrayList<Integer> entitiesToAvoid = new ArrayList<>();
        // Same fetch again, passed to the SMS selector.
        List<Limit> listLimits = (List) Limit.utils().getLimitsOfPlan(entitiesToAvoid, this, "_id", true);
        return getMostImportantSmsLimitOrPriceFromList((List) listLimits);
    }

    static private boolean hasQuotaChanged (BasePlan oldPlan, Plan newPlan, RelationLinePlan rlp) {
        // A change counts only if the new plan's quota differs from the old one and the line
        // relation still holds the old quota. A relation whose quota already differs from the old
        // plan is not overwritten.
        boolean quotaUpdate = oldPlan.getQuota() != newPlan.getQuota() && isSameQuota(oldPlan, rlp);
        return quotaUpdate;
    }

    /**
     * Rounds both quotas to two decimals before comparing. For example, 9.999 becomes
     * round(999.9)/100 = 10.0 and 10.001 becomes round(1000.1)/100 = 10.0, so they match.
     */
    static private boolean isSameQuota (BasePlan oldPlan, RelationLinePlan rlp) {
        // Comparación con dos decimales
        double oldQuotaRound = Math.round(oldPlan.getQuota() * 100.0) / 100.0;
        double currentQuotaRound = Math.round(rlp.getQuota() * 100.0) / 100.0;

        boolean isSameQuota = oldQuotaRound == currentQuotaRound;
        return isSameQuota;
    }

    static private void updateRlpQuota (Context context, RelationLinePlan rlp, Plan plan) {
        // Copies the current relation with the plan's new quota and sends that copy; rlp itself is
        // not changed here.
        RelationLinePlan newRel = new RelationLinePlan.Builder(rlp).setQuota(plan.getQuota()).build();
        SendDataToSC.sendPlanInfo(context, newRel, null);
    }

    /**
     * Método que intenta agregar los datos a la tabla de local, pero
     * si el campo deleted está activo y el plan no está asociado al usuario
     * se borra el plan de la base de datos.
     *
     * @param context         Context de la aplicación, usado para enviar la cuota actualizada.
     * @param updatedPlanList Lista de datos a intentar añadir en la bd.
     * @return True si se ha modificado alguna fila, o False en otro caso.
     */
    public static boolean updateTableWith(Context context, @NonNull ArrayList<Plan> updatedPlanList) {
        // Wraps the checked DAO so delete and createOrUpdate need no SQLException handling here.
        RuntimeExceptionDao<Plan, Integer> defaultDao = new RuntimeExceptionDao(BaseORMLite.getDao(Plan.class));
        // The current plan and relation are read once before the loop, so every plan in the list
        // is compared against the same snapshot.
        BasePlan p = WeplanAccount.getCurrentPlan();
        RelationLinePlan rlp = RelationLinePlan.getCurrent();
        // Running total of changed rows. It decides the return value: an empty list or no changes
        // gives false.
        int accum = 0;

        for (Plan plan : updatedPlanList) {
            // Se borra el plan marcado como eliminado si no está asociado al usuario
            if (plan.isDeleted() && !BasePlan.isUserRelated(plan)) {
                // delete returns the number of rows removed, so a flagged plan that is not stored
                // adds 0.
                accum += defaultDao.delete(plan);
            } else {

                // En caso de que el plan este elegido y cambie su cuota,
                // se envía la relación actual con la nueva cuota.
                if (BasePlan.isUserRelated(plan)) {

                    // Runs before createOrUpdate, so the comparison still sees the previously
                    // loaded current plan.
                    boolean hasQuotaChanged = hasQuotaChanged(p, plan, rlp);

                    if (hasQuotaChanged) {
                        updateRlpQuota(context, rlp, plan);
                    }
                }

                // En otro caso se crea o actualiza el plan
                Dao.CreateOrUpdateStatus result = defaultDao.createOrUpdate(plan);
                // Both insert and update report their changed rows here.
                accum += result.getNumLinesChanged();
            }
        }
        return accum > 0;
    }

    @Override
    public Where<Plan, Integer> whereGetMinutesRange() {
        // Returns all plans ordered by name with no condition added yet; callers append conditions
        // to this Where.
        Where<Plan, Integer> where = BaseORMLite.getDao(Plan.class)
                .queryBuilder()
                .orderBy("name", true)
                .where();

        return where;
    }

    public void save() {
        // Passes itself to the inherited save.
        save(this);
    }

    @Override
    public void refresh() {
        // Passes itself to the inherited refresh, reloading this instance's fields.
        refresh(this);
    }

    @Override
    @CheckResult
    public boolean isDependingOnCarriersTo() {
        // Takes all limits, chargeable or not, and asks whether any of them depends on a carrier.
        List<Limit> listLimits = (List) getLimits(false);
        return Limit.utils().anyCarrierToDependence(listLimits);
    }

    @Override
    @CheckResult
    public boolean isCustomPlan() {
        // Plans stored in this table are never custom plans.
        return false;
    }

    /**
     * Builds at most six rows: up to two calls, then up to two data, then up to two SMS, always in
     * that order. Each group contributes only the entries that exist, so a plan with one call
     * relation and no others yields a single row.
     */
    public ArrayList<ServiceDescription> getServicesDescriptions(Context context) {
        ArrayList<ServiceDescription> listServices = new ArrayList<>();
        List<RelationPlanLimitPeriod> allRelations = RelationPlanLimitPeriod.utils().getAllByPlan(this);
        List<RelationPlanLimitPeriod> relationsLimitsAndPricesCalls = extractCallLimitsAndPricesRelations(allRelations);
        List<RelationPlanLimitPeriod> relationsLimitsAndPricesData = extractDataLimitsAndPricesRelations(allRelations);
        List<RelationPlanLimitPeriod> relationsLimitsAndPricesSms = extractSmsLimitsAndPricesRelations(allRelations);

        // The index is reset to 0 before each group, so position 0 is the main entry and position
        // 1 the secondary one.
        int i = 0;
        RelationPlanLimitPeriod mainCall = getLimitOrPriceRelationInPosition(relationsLimitsAndPricesCalls, i);
        i++;
        RelationPlanLimitPeriod secondCall = getLimitOrPriceRelationInPosition(relationsLimitsAndPricesCalls, i);

        if (mainCall != null) {
            ServiceDescription serviceCall = getCallServiceDescription(context, mainCall);
            listServices.add(serviceCall);
        }

        if (secondCall != null) {
            ServiceDescription serviceCall = getCallServiceDescription(context, secondCall);
            listServices.add(serviceCall);
        }

        i = 0;
        RelationPlanLimitPeriod mainData = getLimitOrPriceRelationInPosition(relationsLimitsAndPricesData, i);
        i++;
        RelationPlanLimitPeriod secondData = getLimitOrPriceRelationInPosition(relationsLimitsAndPricesData, i);

        if (mainData != null) {
            ServiceDescription serviceData = getDataServiceDescription(context, mainData);
            listServices.add(serviceData);
        }

        if (secondData != null) {
            ServiceDescription serviceData = getDataServiceDescription(context, secondData);
            listServices.add(serviceData);
        }

        i = 0;
        RelationPlanLimitPeriod mainSms = getLimitOrPriceRelationInPosition(relationsLimitsAndPricesSms, i);
        i++;
        RelationPlanLimitPeriod secondSms = getLimitOrPriceRelationInPosition(relationsLimitsAndPricesSms, i);

        if (mainSms != null) {
            ServiceDescription serviceSms = getSmsServiceDescription(context, mainSms);
            listServices.add(serviceSms);
        }

        if (secondSms != null) {
            ServiceDescription serviceSms = getSmsServiceDescription(context, secondSms);
            listServices.add(serviceSms);
        }

        return listServices;
    }

    /**
     * Builds a type 1 row. Null rlp gives empty amount and notes. For example, 100 minutes with
     * periodicity 1 gives "100 min" with the localized day note.
     */
    public ServiceDescription getCallServiceDescription (Context context, RelationPlanLimitPeriod rlp) {
        String amount = "";
        String notes = "";

        if (rlp != null) {

            BaseLimit lp = rlp.getLimit();

            // The checks run in order and the first one that matches wins: unlimited, type 7,
            // minutes, destinations, calls, then the per-minute price.
            if (lp.isUnlimited()) {
                amount = context.getString(R.string.general_unlimited);

            } else if (lp.getType() == 7) {

                // For type 7 the count comes from getDestinations and is labeled min/sms.
                int minutes = (int) lp.getDestinations();
                amount = String.valueOf(minutes) + " " + context.getString(R.string.general_min).toLowerCase() + "/" + context.getString(R.string.general_sms).toLowerCase();

            } else if (lp.getMinutes() > 0) {
                int minutes = (int) lp.getMinutes();
                amount = String.valueOf(minutes) + " " + context.getString(R.string.general_min).toLowerCase();

                int periodicity = lp.getPeriodicity();

                // Only periodicity 1 (day) and 3 (call) add a note; any other value leaves notes
                // empty.
                switch (periodicity) {

                    case 1:
                        notes = context.getString(R.string.general_day).toLowerCase();
                        break;

                    case 3:
                        notes = context.getString(R.string.general_call).toLowerCase();
                        break;

                }
            } else if (lp.getDestinations() > 0) {
                int numberDest = lp.getDestinations();
                amount = String.valueOf(numberDest) + " " + context.getString(R.string.general_destinations).toLowerCase();
            } else if (lp.getCalls() > 0) {
                int numberCalls = (int) lp.getCalls();
                amount = String.valueOf(numberCalls) + " " + context.getString(R.string.general_calls).toLowerCase();
            } else {
                // Last case: a price per minute with taxes applied for the plan's country,
                // formatted in cents.
                double price = Utils.priceWithTaxes(lp.getPriceMinute(), getCountry());
                amount = Utils.formatPriceInCents(price, true, getCountry()) + " " + context.getString(R.string.general_min).toLowerCase();
            }

            // A carrier note is added only when the limit targets a specific carrier. A space
            // separates it from any periodicity note, and the "rest" carrier uses a localized
            // label in place of its name.
            if (!lp.getCarrierTo().isAny()) {

                Carrier carTo = lp.getCarrierTo();
                // The carrier is refreshed before isRest and getName are read.
                carTo.refresh();

                String spacing = "";

                if (!TextUtils.isEmpty(notes)) {
                    spacing = " ";
                }

                if (carTo.isRest()) {
                    notes = notes + spacing + context.getString(R.string.general_rest);
                } else {
                    notes = notes + spacing + carTo.getName();
                }

            }


            // The period text is appended only when the period is restricted; it always starts
            // with a space.
            if (!rlp.getPeriod().isAnyDayTime()) {
                Period period = rlp.getPeriod();
                period.refresh();

                notes += " " + period.toString();
            }
        }

        return new ServiceDescription(1, amount, notes);
    }

    /**
     * Builds a type 2 row from the limit's MB quota or its per-MB price, with the plan's country
     * used for taxes.
     */
    public ServiceDescription getDataServiceDescription (Context context, RelationPlanLimitPeriod rlp) {
        String amount = "";
        String type = "";

        Country country = getCountry();

        if (rlp != null) {

            BaseLimit lp = rlp.getLimit();
            String bolsa = "";

            if (lp.isUnlimited()) {

                bolsa = context.getString(R.string.general_unlimited);

            } else {
                if (lp.getMb() > 0) {

                    // Amounts that count as GB are converted and shown in GB, others in MB; both
                    // unit labels are upper case.
                    if (Utils.isGB(lp.getMb())) {
                        bolsa = Utils.convertDataUnitsFromMB(lp.getMb(), false) + " " + context.getString(R.string.general_gb).toUpperCase();
                    } else {
                        bolsa = String.valueOf(lp.getMb()) + " " + context.getString(R.string.general_mb).toUpperCase();
                    }

                    if (lp.getPeriodicity() == 1) {
                        type = context.getString(R.string.general_day).toLowerCase();
                    }

                    // Prices of 100 or more after taxes go through formatPriceInCents. Lower ones
                    // are printed raw with the cent label, so 50 becomes "50.0" followed by the
                    // cent string.
                    if (lp.getPriceMb() > 0) {
                        double tarifaMb = Utils.priceWithTaxes(lp.getPriceMb(), getCountry());

                        if (tarifaMb >= 100) {
                            double tarifaEuro = tarifaMb;
                            type = type + " " + Utils.formatPriceInCents(tarifaEuro, true);
                        } else {
                            type = type + " " + String.valueOf(tarifaMb) + " " + context.getString(R.string.general_cent);
                        }
                    }

                } else if (lp.isDaily()) {

                    double tarifaMb = Utils.priceWithTaxes(lp.getPriceMb(), getCountry());

                    if (tarifaMb >= 100.0) {
                        double tarifaEuro = tarifaMb;
                        bolsa = bolsa + Utils.formatPriceInCents(tarifaEuro, true);
                        type = context.getString(R.string.general_day).toLowerCase();
                    } else {
                        bolsa = bolsa + String.valueOf(tarifaMb) + " " + context.getString(R.string.general_cent);
                        type = context.getString(R.string.general_day).toLowerCase();
                    }

                } else {

                    // Fallback: no quota and not daily, so the per-MB price is shown with the
                    // lower-case MB label.
                    double tarifaMb = Utils.priceWithTaxes(lp.getPriceMb(), country);
                    bolsa = Utils.formatPriceInCents(tarifaMb, true, country) + " " + context.getString(R.string.general_mb).toLowerCase();
                }

            }

            amount = bolsa;
        }

        return new ServiceDescription(2, amount, type);
    }

    /**
     * Builds a type 3 row. The order of checks matches the call variant: unlimited, type 7, an SMS
     * count, then the per-SMS price.
     */
    public ServiceDescription getSmsServiceDescription (Context context, RelationPlanLimitPeriod rlp) {
        String amount = "";
        String notes = "";

        if (rlp != null) {

            BaseLimit lp = rlp.getLimit();

            if (lp.isUnlimited()) {

                amount = context.getString(R.string.general_unlimited);

            } else if (lp.getType() == 7) {

                int minutes = (int) lp.getDestinations();
                amount = String.valueOf(minutes) + " " + context.getString(R.string.general_min).toLowerCase() + "/" + context.getString(R.string.general_sms).toLowerCase();

            } else if (lp.getSms() > 0) {

                int tarifaSms = lp.getSms();
                amount = String.valueOf(tarifaSms) + " " + context.getString(R.string.general_sms).toLowerCase();

                // An SMS count gets a day note only when periodicity is 1.
                if (lp.getPeriodicity() == 1) {
                    notes = context.getString(R.string.general_day).toLowerCase();
                }
            } else {
                double tarifaSms = Utils.priceWithTaxes(lp.getPriceSms(), getCountry());
                amount = Utils.formatPriceInCents(tarifaSms, true, getCountry()) + " " + context.getString(R.string.general_sms).toLowerCase();
            }

            // Adds the carrier note in the same way as the call row.
            if (!lp.getCarrierTo().isAny()) {

                Carrier carTo = lp.getCarrierTo();
                carTo.refresh();

                String spacing = "";

                if (!TextUtils.isEmpty(notes)) {
                    spacing = " ";
                }

                if (carTo.isRest()) {
                    notes = notes + spacing + context.getString(R.string.general_rest);
                } else {
                    notes = notes + spacing + carTo.getName();
                }

            }

            // Adds the period in the same way as the call row.
            if (!rlp.getPeriod().isAnyDayTime()) {
                Period period = rlp.getPeriod();
                period.refresh();

                notes += " " + period.toString();
            }
        }

        return new ServiceDescription(3, amount, notes);
    }

    @Override
    public ArrayList<BaseLimit> getPlanLimitsForConsumptionBall(int zone) {
        List<RelationPlanLimitPeriod> allRels = RelationPlanLimitPeriod.utils().getAllByPlan(this);

        ArrayList<BaseLimit> limits = new ArrayList<>(allRels.size());

        for (RelationPlanLimitPeriod rel : allRels) {
            Limit limit = rel.getLimit();
            // Each limit is refreshed before its validity and period checks are read.
            limit.refresh();
            if (limit.isValid(zone) && (limit.isMonthly() || limit.isDaily())){
                limits.add(limit);
            }
        }

        if (limits.size() > 0) {
            Collections.sort(limits, new Comparator<BaseLimit>()
            {
                public int compare(BaseLimit p1, BaseLimit p2)
                {
                    // Null entries or null carriers compare as equal. Collections.sort is stable,
                    // so those limits keep their relation order.
                    if (p1 == null || p2 == null || p1.getCarrierTo() == null || p2.getCarrierTo() == null) {
                        return 0;
                    }

                    if (p1.getCarrierTo().getId() > p2.getCarrierTo().getId()) {
                        return +1;
                    } else if (p1.getCarrierTo().getId() < p2.getCarrierTo().getId()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

        }

        return limits;
    }

}
