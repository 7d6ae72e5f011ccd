/*
 * Turns a Plan into a display model: name, price text with taxes, a sort value and up to two call,
 * data and SMS service descriptions. The nested Builder reads the plan's carrier and country,
 * picks either the minimum consumption or the quota as the price, and sorts services into slots by
 * type. getBuilder memoizes one Builder per plan id in WeplanCache, so repeated lookups reuse the
 * computed values and build() only copies them into a new ChoosePlan. UnknownBuilder and
 * Builder(boolean) make placeholder entries with planId -2 and no services.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.cache.WeplanCache;
import com.zalrobex.tutarifa.classic.utils.Utils;

import java.util.List;

public class ChoosePlan {

    private final int planId;
    private final String planName;

    private final String quotaWithCurrency;
    /**
     * When built from a Plan, holds the untaxed amount (minimum consumption or quota) whose taxed,
     * formatted form is quotaWithCurrency.
     */
    private final double quotaSort;
    private final boolean isQuota;
    private final boolean isMinimumConsumption;

    private final ServiceDescription callDescription1;
    private final ServiceDescription callDescription2;
    private final ServiceDescription dataDescription1;
    private final ServiceDescription dataDescription2;
    private final ServiceDescription smsDescription1;
    private final ServiceDescription smsDescription2;

    /**
     * The false initializer is always overwritten by the constructor with the builder's value.
     */
    private boolean isUnknownPlan = false;

    /**
     * Copies every value from the builder; the ChoosePlan keeps no link to it, so later builder
     * changes do not reach an already built instance.
     */
    public ChoosePlan(Builder builder) {
        planId = builder.planId;
        planName = builder.planName;

        quotaWithCurrency = builder.quotaWithCurrency;
        isQuota = builder.isFixedQuota;
        isMinimumConsumption = builder.isMinimumConsumption;

        callDescription1 = builder.callDescription1;
        callDescription2 = builder.callDescription2;
        dataDescription1 = builder.dataDescription1;
        dataDescription2 = builder.dataDescription2;
        smsDescription1 = builder.smsDescription1;
        smsDescription2 = builder.smsDescription2;

        isUnknownPlan = builder.isUnknownPlan;
        quotaSort = builder.quotaSort;
    }

    public ServiceDescription getCallDescription1() {
        return callDescription1;
    }

    public ServiceDescription getCallDescription2() {
        return callDescription2;
    }

    public ServiceDescription getDataDescription1() {
        return dataDescription1;
    }

    public ServiceDescription getDataDescription2() {
        return dataDescription2;
    }

    public int getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public double getQuotaSort() {
        return quotaSort;
    }

    public String getQuotaWithCurrency() {
        return quotaWithCurrency;
    }

    public ServiceDescription getSmsDescription1() {
        return smsDescription1;
    }

    public ServiceDescription getSmsDescription2() {
        return smsDescription2;
    }

    public boolean isMinimumConsumption() {
        return isMinimumConsumption;
    }

    public boolean isQuota() {
        return isQuota;
    }

    public boolean isUnknownPlan() {
        return isUnknownPlan;
    }

    /**
     * Gathers the values for a ChoosePlan either from a Plan (private constructor, reached through
     * getBuilder) or as an empty placeholder (public boolean constructor).
     */
    public static class Builder {

        private int planId;
        private String planName;
        private boolean isUnknownPlan;

        private boolean isFixedQuota = false;
        private double quotaSort;
        private String quotaWithCurrency;
        private boolean isMinimumConsumption = false;

        private ServiceDescription callDescription1;
        private ServiceDescription dataDescription1;
        private ServiceDescription smsDescription1;
        private ServiceDescription callDescription2;
        private ServiceDescription dataDescription2;
        private ServiceDescription smsDescription2;

        public Builder(boolean isUnknownPlan) {
            // Placeholder builders use planId -2 and leave the name, price and all service slots
            // null.
            planId = -2;
            this.isUnknownPlan = isUnknownPlan;
        }

        /**
         * Fails with IllegalArgumentException on a null plan or a plan without carrier;
         * isUnknownPlan stays false on this path.
         */
        private Builder(Plan plan) {
            if (plan == null) throw new IllegalArgumentException("Invalid plan");

            Carrier carrier = plan.getCarrier();
            if (carrier == null) throw new IllegalArgumentException("Invalid plan, no carrier relation");
            // Both carrier and country are refreshed before use, so the country passed to the tax
            // and formatting helpers has its fields loaded.
            carrier.refresh();

            Country country = carrier.getCountry();
            country.refresh();

            planId = plan.getId();
            planName = plan.getName();
            setServicesDescriptions(plan);

            // Only a minimum consumption strictly above the quota wins: quota 10 and minimum 15
            // shows 15 plus taxes with isMinimumConsumption set; quota 10 and minimum 10 takes the
            // else branch and marks a fixed quota.
            if(plan.getMinimumConsumption() > plan.getQuota()) {
                isMinimumConsumption = true;
                quotaWithCurrency = Utils.formatPrice(Utils.priceWithTaxes(plan.getMinimumConsumption(), country), true, country);
                setQuotaSort(plan.getMinimumConsumption());
            } else {
                isFixedQuota = true;
                quotaWithCurrency = Utils.formatPrice(Utils.priceWithTaxes(plan.getQuota(), country), true, country);
                setQuotaSort(plan.getQuota());
            }
        }

        /**
         * Keyed by "ChoosePlan." plus the plan id; a hit returns the same shared Builder, so
         * setQuotaSort on it is seen by later callers for that id, and a miss builds and stores a
         * new one.
         */
        public static Builder getBuilder(Plan plan) {
            WeplanCache cache = WeplanCache.getInstance();
            String key = getKey(plan.getId());
            Object value = cache.getCache().get(key);

            Builder result = null;
            // Any non-Builder value found under the key is ignored and replaced below.
            if (value != null && value instanceof Builder) {
                result = (Builder) value;
            }

            if(result == null) {
                result = new Builder(plan);
                cache.getCache().set(key, result);
            }

            return result;
        }

        private static String getKey(int id) {
            return "ChoosePlan." + id;
        }

        private void setServicesDescriptions(Plan plan) {
            AppWePlan app = AppWePlan.getInstance();
            List<ServiceDescription> services = plan.getServicesDescriptions(app);

            // Types 1, 2 and 3 fill the call, data and SMS slots; other types are skipped. The
            // first of a type goes to slot 1 and each later one overwrites slot 2, so with three
            // call services the third ends in slot 2.
            for (ServiceDescription service : services) {
                switch (service.getType()) {
                    case 1:
                        if (callDescription1 == null) {
                            callDescription1 = service;
                        } else {
                            callDescription2 = service;
                        }
                        break;
                    case 2:
                        if (dataDescription1 == null) {
                            dataDescription1 = service;
                        } else {
                            dataDescription2 = service;
                        }
                        break;
                    case 3:
                        if (smsDescription1 == null) {
                            smsDescription1 = service;
                        } else {
                            smsDescription2 = service;
                        }
                        break;
                }
            }
        }

        public ChoosePlan build() {
            return new ChoosePlan(this);
        }

        /**
         * Returns this so it can be chained before build().
         */
        public Builder setQuotaSort(double quotaSort) {
            this.quotaSort = quotaSort;
            return this;
        }

    }

    /**
     * Shorthand for a placeholder builder: same as new Builder(true).
     */
    public static class UnknownBuilder extends Builder {

        public final static boolean IS_UNKNOWN_PLAN = true;

        public UnknownBuilder() {
            super(IS_UNKNOWN_PLAN);
        }

    }
}
