/*
 * Holds the server's description of a line-to-plan relation as a Gson-mapped object tree and
 * exposes it through the domain's readable interfaces. Gson fills each field from the JSON key
 * named in its @SerializedName, building the nested line, plan, custom plan, discount and limit
 * objects. Callers then read through getters, several of which convert on the way out.
 * Epoch-millisecond longs become Joda DateTime values, and plan carrier and ADSL ids are turned
 * into full objects by lookups in the classic model classes. The line's account is taken from the
 * current account rather than from the JSON. No setters exist, so the parsed values are only read
 * afterwards.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data.response;

import com.zalrobex.tutarifa.classic.models.Adsl;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.user.model.AdslReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.CarrierReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.DiscountReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.LimitReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.LineReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.PlanReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.RelationLinePlanReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.WeplanAccountReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models.AdslData;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models.CarrierData;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models.WeplanAccountData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Top-level relation object; a plan and a custom plan both use PlanResponse, and getActivePlan
 * picks between them.
 */
public class RelationLinePlanResponse implements RelationLinePlanReadable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("line")
    private LineResponse line;

    @Expose
    @SerializedName("plan")
    private PlanResponse plan;

    /**
     * Second plan slot, read by getActivePlan only when plan is null.
     */
    @Expose
    @SerializedName("customPlan")
    private PlanResponse customPlan;

    /**
     * Nested object whose two ids are forwarded by getWeplanAccountId and
     * getRelationWeplanDeviceIdentityId.
     */
    @Expose
    @SerializedName("relationWeplanDeviceIdentity")
    private RelationWeplanDeviceIdentityResponse relationWeplanDeviceIdentity;

    @Expose
    @SerializedName("quota")
    private double quota;

    @Expose
    @SerializedName("billingDay")
    private int billingDay;

    /**
     * Gson leaves this null when the key is absent, and getDiscounts passes that null on
     * unchanged.
     */
    @Expose
    @SerializedName("discounts")
    private List<DiscountResponse> discountList;

    /**
     * Read as epoch milliseconds; a missing key leaves 0, which getCreationDatetime turns into the
     * epoch instant.
     */
    @Expose
    @SerializedName("creationDatetime")
    private long creationTimestamp;

    @Expose
    @SerializedName("endDatetime")
    private long endTimestamp;

    /**
     * Unlike PlanResponse.permanence, which is a month count, this is an epoch-millisecond instant
     * converted by getPermanence.
     */
    @Expose
    @SerializedName("permanence")
    private long permanence;

    @Override
    public DateTime getPermanence() {
        // A new DateTime in the default zone is built on each call from the stored milliseconds.
        return new DateTime(permanence);
    }

    @Override
    public PlanReadable getActivePlan() {
        // Prefers plan and falls back to customPlan only when plan is null, so the result is null
        // when both keys were missing.
        return plan == null ? customPlan : plan;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public PlanReadable getPlan() {
        return plan;
    }

    @Override
    public PlanReadable getCustomPlan() {
        return customPlan;
    }

    @Override
    public LineReadable getLine() {
        return line;
    }

    @Override
    public double getQuota() {
        return quota;
    }

    @Override
    public int getBillingDay() {
        return billingDay;
    }

    /**
     * Returns the concrete DiscountResponse list rather than a readable interface type, and may be
     * null as noted on the field.
     */
    public List<DiscountResponse> getDiscounts() {
        return discountList;
    }

    @Override
    public DateTime getCreationDatetime() {
        return new DateTime(creationTimestamp);
    }

    @Override
    public DateTime getEndDatetime() {
        return new DateTime(endTimestamp);
    }

    @Override
    public boolean isUpgraded() {
        // Returns true for every instance, whatever the JSON held.
        return true;
    }

    public int getWeplanAccountId() {
        // Reads through the nested relationWeplanDeviceIdentity object, so that object must have
        // been present in the parsed JSON.
        return relationWeplanDeviceIdentity.getWeplanAccountId();
    }

    public int getRelationWeplanDeviceIdentityId() {
        return relationWeplanDeviceIdentity.getId();
    }


    /**
     * Phone line part of the relation; only id, country code and phone number come from the JSON.
     */
    private static class LineResponse implements LineReadable{

        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("countryCode")
        private int countryCode;

        @Expose
        @SerializedName("phoneNumber")
        private String phoneNumber;
        
        @Override
        public String getCountryCode() {
            // Converts the numeric code to text, so 34 becomes "34"; leading zeros cannot survive
            // the int, and a missing key yields "0".
            return String.valueOf(countryCode);
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getPhoneNumber() {
            return phoneNumber;
        }

        @Override
        public WeplanAccountReadable getWeplanAccount() {
            // Ignores the JSON and wraps WeplanAccount.getCurrent() in a new WeplanAccountData on
            // every call, so the result follows whichever account is current at call time.
            return new WeplanAccountData(WeplanAccount.getCurrent());
        }
    }


    private static class RelationWeplanDeviceIdentityResponse{

        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("weplanAccountId")
        private int weplanAccountId;

        public int getId() {
            return id;
        }

        public int getWeplanAccountId() {
            return weplanAccountId;
        }
    }


    /**
     * Shared shape for both the plan and customPlan keys; carrier and ADSL arrive as id-only
     * objects and are expanded on demand.
     */
    public static class PlanResponse implements PlanReadable{

        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("carrier")
        private CarrierResponse carrier;

        @Expose
        @SerializedName("adsl")
        private AdslResponse adsl;

        @Expose
        @SerializedName("type")
        private int type;

        @Expose
        @SerializedName("contractibleType")
        private int contractibleType;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("moreInfo")
        private String moreInfo;

        @Expose
        @SerializedName("quota")
        private double quota;

        /**
         * The serialized name must match the server's JSON key exactly, so it keeps this spelling
         * even though the getter is named getMinimumConsumption.
         */
        @Expose
        @SerializedName("minimunConsumption")
        private double minimunConsumption;

        @Expose
        @SerializedName("quotaAdsl")
        private double quotaAdsl;

        /**
         * Month count returned by getPermanenceInMonth, not a timestamp.
         */
        @Expose
        @SerializedName("permanence")
        private int permanence;

        @Expose
        @SerializedName("urlLead")
        private String urlLead;

        @Expose
        @SerializedName("expired")
        private boolean expired;

        /**
         * The JSON key "limitPeriods" maps to this list; it stays null when the key is absent.
         */
        @Expose
        @SerializedName("limitPeriods")
        private List<CustomLimitPeriodResponse> customLimitPeriodList;


        @Override
        public int getId() {
            return id;
        }

        @Override
        public AdslReadable getAdsl() {
            // Resolves the id through Adsl.getById and wraps the result in a new AdslData,
            // returning null only when the JSON had no adsl object.
            return adsl != null ? new AdslData(Adsl.getById(adsl.getId())) : null;
        }

        public int getAdslId() {
            // -1 marks a plan without an adsl object, so callers can test for ADSL without a
            // lookup.
            return adsl != null ? adsl.getId() : -1;
        }

        @Override
        public CarrierReadable getCarrier() {
            // Builds a new CarrierData from Carrier.getById on each call; unlike getAdsl there is
            // no null check, so the carrier object must be present.
            return new CarrierData(Carrier.getById(carrier.getId()));
        }

        public int getCarrierId() {
            // Same precondition as getCarrier: the carrier object must have been parsed.
            return carrier.getId();
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public int getContractibleType() {
            return contractibleType;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getMoreInfo() {
            return moreInfo;
        }

        @Override
        public double getQuota() {
            return quota;
        }

        @Override
        public double getMinimumConsumption() {
            return minimunConsumption;
        }

        @Override
        public double getQuotaAdsl() {
            return quotaAdsl;
        }

        @Override
        public int getPermanenceInMonth() {
            return permanence;
        }

        @Override
        public String getUrlLead() {
            return urlLead;
        }

        @Override
        public boolean hasExpired() {
            return expired;
        }

        public List<CustomLimitPeriodResponse> getCustomLimitPeriodList() {
            return customLimitPeriodList;
        }
    }


    /**
     * Maps only the carrier id; PlanResponse.getCarrier turns it into a full carrier through
     * Carrier.getById.
     */
    private static class CarrierResponse{

        @Expose
        @SerializedName("id")
        private int id;

        public int getId() {
            return id;
        }
    }


    /**
     * Maps only the ADSL id; PlanResponse.getAdsl and getAdslId read it.
     */
    private static class AdslResponse{

        @Expose
        @SerializedName("id")
        private int id;

        public int getId() {
            return id;
        }
    }


    /**
     * One entry of the relation's discounts array, exposed through DiscountReadable.
     */
    public static class DiscountResponse implements DiscountReadable {

        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("type")
        private int type;

        @Expose
        @SerializedName("percentage")
        private double percentage;

        @Expose
        @SerializedName("quantity")
        private double quantity;


        @Override
        public int getId() {
            return id;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public double getPercentage() {
            return percentage;
        }

        @Override
        public double getQuantity() {
            return quantity;
        }
    }


    /**
     * Pairs a limit with a period for one element of a plan's limitPeriods array.
     */
    public static class CustomLimitPeriodResponse{

        /**
         * The JSON key "id" is stored under this longer field name and returned by
         * getCutomRelationPlanLimitPeriodId.
         */
        @Expose
        @SerializedName("id")
        private int cutomRelationPlanLimitPeriodId;

        @Expose
        @SerializedName("limit")
        private LimitResponse limit;

        @Expose
        @SerializedName("period")
        private PeriodResponse period;

        public int getCutomRelationPlanLimitPeriodId() {
            return cutomRelationPlanLimitPeriodId;
        }

        /**
         * Returns the private LimitResponse typed as LimitReadable so callers outside this class
         * can use it.
         */
        public LimitReadable getLimit() {
            return limit;
        }

        public PeriodResponse getPeriod() {
            return period;
        }
    }


    /**
     * Limit and pricing values for one limit period, passed straight through the LimitReadable
     * getters.
     */
    private static class LimitResponse implements LimitReadable{

        @Expose
        @SerializedName("type")
        private int type;

        @Expose
        @SerializedName("isCombined")
        private boolean isCombined;

        @Expose
        @SerializedName("minutes")
        private double minutes;

        /**
         * Stored as an int, while minutes is a double, so megabyte values from the JSON are whole
         * numbers.
         */
        @Expose
        @SerializedName("mb")
        private int mb;

        @Expose
        @SerializedName("destinations")
        private int destinations;

        @Expose
        @SerializedName("periodicity")
        private int periodicity;

        @Expose
        @SerializedName("priceCallSetup")
        private double priceCallSetup;

        @Expose
        @SerializedName("priceMinute")
        private double priceMinute;

        @Expose
        @SerializedName("priceCombination")
        private double priceCombination;

        @Expose
        @SerializedName("priceSms")
        private double priceSms;

        @Expose
        @SerializedName("priceMb")
        private double priceMb;

        @Expose
        @SerializedName("blockStart")
        private int blockStart;

        @Expose
        @SerializedName("blockNext")
        private int blockNext;

        @Expose
        @SerializedName("isBarring")
        private boolean isBarring;

        @Override
        public boolean isCombined() {
            return isCombined;
        }

        @Override
        public double getMinutes() {
            return minutes;
        }

        @Override
        public int getMb() {
            return mb;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public int getDestinations() {
            return destinations;
        }

        @Override
        public int getPeriodicity() {
            return periodicity;
        }

        @Override
        public double getPriceCallSetup() {
            return priceCallSetup;
        }

        @Override
        public double getPriceMinute() {
            return priceMinute;
        }

        @Override
        public double getPriceCombination() {
            return priceCombination;
        }

        @Override
        public double getPriceSms() {
            return priceSms;
        }

        @Override
        public double getPriceMb() {
            return priceMb;
        }

        @Override
        public int getBlockStart() {
            return blockStart;
        }

        @Override
        public int getBlockNext() {
            return blockNext;
        }

        @Override
        public boolean isBarring() {
            return isBarring;
        }
    }


    private static class PeriodResponse{

        @Expose
        @SerializedName("id")
        private int id;
    }

}
