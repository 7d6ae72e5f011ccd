/*
 * Adapts BasePlan to user-defined plans in the custom_plan table, reading their limits through
 * CustomRelationPlanLimitPeriod rows and the CustomLimit helpers. Most methods fetch a limit list
 * for this plan and pass it to a base-class or helper routine that filters or sorts it. Raw casts
 * move these lists between CustomLimit and BaseLimit types. getPlanLimitsForConsumptionBall
 * filters on its own: it walks each relation, reports and skips any without a limit, and keeps
 * refreshed daily or monthly limits sorted by destination carrier id.
 */
package com.zalrobex.tutarifa.classic.models;

import androidx.annotation.CheckResult;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

@DatabaseTable (tableName = "custom_plan")
public class CustomPlan extends BasePlan {

    public CustomPlan() {
        super(CustomPlan.class);
    }

    public static BaseORMLite.Query<CustomPlan> doQuery() {
        return BaseORMLite.doQuery(CustomPlan.class);
    }

    public static BasePlan.Do<CustomPlan> doUtils() {
        return BasePlan.doUtils(CustomPlan.class);
    }

    public static class Builder extends BasePlan.Builder<CustomPlan> {
        public Builder() {
            super();
        }

        public Builder(CustomPlan plan) {
            super(plan);
        }

        @Override
        public CustomPlan build() {
            return new CustomPlan(this);
        }
    }

    public CustomPlan(Builder builder) {
        super(CustomPlan.class, builder);
    }

    @Override
    @CheckResult
    public boolean isCustomPlan() {
        return true;
    }

    @Override
    @CheckResult
    public boolean isDependingOnCarriersTo() {
        // The raw cast retypes the list without checking its elements.
        List<CustomLimit> limitList = (List) getLimits(false);
        return CustomLimit.utils().anyCarrierToDependence(limitList);
    }

    @Override
    public CustomLimit getDataLimit() {

        CustomLimit customLimit = null;
        try {
            // limit type 3: data
            List<BaseLimit> limitList = CustomLimit.utils().getLimitOfPlanByTypeOrderByField(3, this, null);

            // Takes the first result; null is returned when the plan has no data limit or the
            // query fails.
            if (limitList != null && !limitList.isEmpty()) {
                customLimit = (CustomLimit) limitList.get(0);
            }

        } catch (SQLException e) {
            Timber.e(e, "getDataLimit() SQLException");
        }

        return customLimit;
    }

    @Override
    public CustomLimit getDataPrice() {
        return (CustomLimit) CustomLimit.utils().getDataPriceByPlanId(this);
    }

    @Override
    public BaseLimit getMostImportantCallLimitOrPrice() {
        // The type list stays empty here; what an empty list selects is settled inside
        // getLimitsOfCustomPlan.
        ArrayList<Integer> callLimitTypeList = new ArrayList<>();

        // Results come ordered by _id ascending before the base class picks the most important
        // call limit or price.
        List<CustomLimit> list = (List) CustomLimit.utils().getLimitsOfCustomPlan(callLimitTypeList, this, "_id", true);
        return getMostImportantCallLimitOrPriceFromList((List) list);

    }

    @Override
    public BaseLimit getMostImportantSmsLimitOrPrice() {
        ArrayList<Integer> smsLimitTypeList = new ArrayList<>();

        List<CustomLimit> list =  (List) CustomLimit.utils().getLimitsOfCustomPlan(smsLimitTypeList, this, "_id", true);

        return getMostImportantSmsLimitOrPriceFromList((List) list);
    }

    @Override
    public BaseLimit getMostImportantInternetDataLimitOrPrice() {
        ArrayList<Integer> dataLimitTypeList = new ArrayList<>();

        List<CustomLimit> list =  (List) CustomLimit.utils().getLimitsOfCustomPlan(dataLimitTypeList, this, "_id", true);

        return getMostImportantInternetDataLimitOrPriceFromList((List) list);
    }

    @Override
    public List<CustomLimit> getLimits(boolean sort, int type) {
        List<CustomLimit> limitList = (List) CustomRelationPlanLimitPeriod.utils().getLimitsByPlanId(this, sort, type);

        return (List) CustomLimit.utils().sortListRestCarrierToAtTheEnd(limitList);
    }

    @Override
    public List<CustomLimit> getLimitsForBilling(boolean sort, int limitType) {
        // Reads every relation of this plan, lets the base class keep the limits of limitType,
        // then applies the billing sort order.
        List<CustomRelationPlanLimitPeriod> relationPlanLimitPeriodList = CustomRelationPlanLimitPeriod.utils().getAllByPlan(this);
        List<CustomLimit> limits = (List) getLimitsForBillingFromRelations(relationPlanLimitPeriodList, limitType, sort);
        return CustomLimit.utils().sortLimitsForBilling(limits);
    }

    @Override
    public ArrayList<BaseLimit> getPlanLimitsForConsumptionBall(int limitType) {
        List<CustomRelationPlanLimitPeriod> relationPlanLimitPeriodList = CustomRelationPlanLimitPeriod.utils().getAllByPlan(this);
        // Sized to the relation count, which is the most limits this method can keep.
        ArrayList<BaseLimit> netValidLimits = new ArrayList<>(relationPlanLimitPeriodList.size());

        for (CustomRelationPlanLimitPeriod relationPlanLimitPeriod : relationPlanLimitPeriodList) {

            CustomLimit limit = relationPlanLimitPeriod.getLimit();

            // A relation without a limit is reported to Crashlytics with the plan and relation ids
            // and skipped, so one bad row does not stop the list.
            if(limit == null) {
                Exception e = new Exception("CustomPlan getPlanLimitsForConsumptionBall exception");
                FirebaseCrashlytics.getInstance().setCustomKey("Info::CustomPlanId", String.valueOf(this.getId()));
                FirebaseCrashlytics.getInstance().setCustomKey("Info::CustomRelationPlanLimitPeriodId", String.valueOf(relationPlanLimitPeriod.getId()));
                FirebaseCrashlytics.getInstance().recordException(e);
                continue;
            }

            // Reloads the limit before the validity and period checks so they read stored values.
            limit.refresh();

            // Keeps only limits valid for limitType whose period is monthly or daily; all others
            // are dropped.
            if (limit.isValid(limitType) && (limit.isMonthly() || limit.isDaily())) {
                netValidLimits.add(limit);
            }
        }

        if (netValidLimits.size() > 0) {
            Collections.sort(netValidLimits, new Comparator<BaseLimit>() {
                @Override
                public int compare(BaseLimit baseLimit, BaseLimit otherLimit) {
                    // A null limit or carrier-to counts as equal to its peer instead of throwing.
                    if (baseLimit == null || otherLimit == null || baseLimit.getCarrierTo() == null || otherLimit.getCarrierTo() == null) {
                        return 0;
                    }
                    // Orders by carrier-to id ascending; for example, ids 2, 5 and 1 end up as 1,
                    // 2, 5.
                    if (baseLimit.getCarrierTo().getId() > otherLimit.getCarrierTo().getId()) {
                        return 1;
                    } else if (baseLimit.getCarrierTo().getId() < otherLimit.getCarrierTo().getId()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        return netValidLimits;
    }

    @Override
    public Where<CustomPlan, Integer> whereGetMinutesRange() {
        // Returns an unfinished Where over custom plans, ordered by name ascending, with no
        // conditions added yet.
        return BaseORMLite.getDao(CustomPlan.class).queryBuilder().orderBy("name", true).where();
    }

    public void save() {
        save(this);
    }

    @Override
    @CheckResult
    public boolean hasBarringPlans() {
        // Counts across the active plans of this plan's country, not only this plan, so it is true
        // if any of them has a barring limit.
        return CustomRelationPlanLimitPeriod.countPlansWithBarringByCountry(getCountry()) > 0;
    }

    @Override
    public void refresh() {
        refresh(this);
    }
}
