/*
 * A plan offered by a carrier, persisted through ORMLite and serialized through Gson, with the
 * queries that select plans from the database. Subclasses supply their own limit lookups through
 * the abstract methods. This class turns those limits into billing groupings, remaining-minute and
 * remaining-SMS counts for the current billing period, and text pulled from the tagged moreInfo
 * string. The nested Builder collects field values that the two-argument constructor copies into a
 * new subclass instance. The Do wrapper holds one runtime DAO per plan class and builds filtered,
 * name-ordered queries from a PlanQuestions object.
 */
package com.zalrobex.tutarifa.classic.models;

import androidx.annotation.CheckResult;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Interval;

import timber.log.Timber;

/**
 * This class identify a plan proposed by a carrier.
 */
public abstract class BasePlan extends BaseORMLite<BasePlan> {

    /**
     * Sentinel id values. isUndefinedPlan matches UNDEFINED_PLAN, and isUnknownPlan matches either
     * UNKNOWN_PLAN or UNDEFINED_PLAN, which makes getCountry fall back to Country.getCurrent()
     * instead of reading the carrier.
     */
    public static final int CUSTOM_PLAN = -10000;
    public static final int UNKNOWN_PLAN = -2;
    public static final int UNDEFINED_PLAN = -3;


    public static final int SERVICE_TYPE_1 = 1;
    public static final int SERVICE_TYPE_2 = 2;
    public static final int SERVICE_TYPE_3 = 3;
    public static final int SERVICE_TYPE_4 = 4;
    public static final int SERVICE_TYPE_5 = 5;
    public static final int SERVICE_TYPE_6 = 6;

    protected static final String FIELD_ID = "_id";
    protected static final String FIELD_TYPE = "type";
    protected static final String FIELD_QUOTA_ADSL = "quota_adsl";
    protected static final String FIELD_URL_LEAD = "url_lead";
    protected static final String FIELD_MINIMUM_CONSUMPTION = "minimum_consumption";
    public static final String FIELD_CARRIER_ID = "id_carrier";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_ADSL_ID = "id_adsl";
    public static final String FIELD_EXPIRED = "expired";
    public static final String FIELD_CONTRACTIBLE_TYPE = "contractible_type";
    protected static final String FIELD_MORE_INFO = "more_info";

    // fields
    @Expose
    @SerializedName(Json.ID)
    @DatabaseField(generatedId = true, columnName = FIELD_ID, allowGeneratedIdInsert = true)
    protected int id;

    /**
     * Foreign column that must not be null. As with any ORMLite foreign field without
     * auto-refresh, a plan read from the database only has the carrier's id filled in, which is
     * why getCountry refreshes the carrier when its name is still null.
     */
    @Expose
    @SerializedName(Json.CARRIER)
    @DatabaseField(columnName = FIELD_CARRIER_ID, foreign = true, canBeNull = false)
    protected Carrier carrier;

    @Expose
    @SerializedName(Json.ADSL)
    @DatabaseField(columnName = FIELD_ADSL_ID, foreign = true, canBeNull = false)
    protected Adsl adsl;

    /**
     * No columnName is given, so ORMLite uses the field name "name", the same string as FIELD_NAME
     * and the literal ordering column in getPlans. A null name is also the test refresh() uses to
     * decide whether the row still has to be loaded.
     */
    @Expose
    @SerializedName(Json.NAME)
    @DatabaseField
    protected String name;

    @Expose
    @SerializedName(Json.TYPE)
    @DatabaseField
    protected int type;

    @Expose
    @SerializedName(Json.QUOTA)
    @DatabaseField
    protected double quota;

    @Expose
    @SerializedName(Json.URL_LEAD)
    @DatabaseField(columnName = FIELD_URL_LEAD)
    protected String urlLead;

    @Expose
    @SerializedName(Json.MINIMUM_CONSUMPTION)
    @DatabaseField(columnName = FIELD_MINIMUM_CONSUMPTION)
    protected double minimumConsumption;

    /**
     * A nullable column, so the field can come back null from the database or from JSON;
     * getPermanence turns null into 0.
     */
    @Expose
    @SerializedName(Json.PERMANENCE)
    @DatabaseField(canBeNull = true)
    protected Integer permanence = 0;

    /**
     * The country queries in Do treat a value of 0 as an active, non-expired plan.
     */
    @Expose
    @SerializedName(Json.EXPIRED)
    @DatabaseField
    protected int expired;

    @Expose
    @SerializedName(Json.CONTRACTIBLE_TYPE)
    @DatabaseField(columnName = FIELD_CONTRACTIBLE_TYPE)
    protected int contractibleType;

    @Expose
    @SerializedName(Json.MORE_INFO)
    @DatabaseField(columnName = FIELD_MORE_INFO)
    protected String moreInfo;

    @Expose
    @SerializedName(Json.QUOTA_ADSL)
    @DatabaseField(columnName = FIELD_QUOTA_ADSL)
    protected double quotaAdsl;

    /**
     * Registers BasePlan itself as the ORMLite class with the parent; subclasses use the
     * constructors that pass their own class.
     */
    public BasePlan() {
        super(BasePlan.class);
    }

    /**
     * Base builder for the BasePlan so its childs can extend it, following the Builder
     * pattern too.
     */
    public static abstract class Builder<T> implements IBuilder<T> {
        /**
         * Mirrors each persisted field of BasePlan one to one, with the same default of 0 for
         * permanence, so that a plan rebuilt from a Builder keeps any value that was never set.
         */
        private int id;
        private Carrier carrier;
        private Adsl adsl;
        private String name;
        private int type;
        private double quota;
        private String urlLead;
        private double minimumConsumption;
        private Integer permanence = 0;
        private int expired;
        private int contractibleType;
        private String moreInfo;
        private double quotaAdsl;

        public Builder() {
        }

        /**
         * Starts from an existing plan's values so a caller can change a few setters and build a
         * modified copy. Object fields such as carrier and adsl are shared by reference, not
         * duplicated.
         */
        public Builder(BasePlan plan) {
            this.id = plan.id;
            this.carrier = plan.carrier;
            this.adsl = plan.adsl;
            this.name = plan.name;
            this.type = plan.type;
            this.quota = plan.quota;
            this.urlLead = plan.urlLead;
            this.minimumConsumption = plan.minimumConsumption;
            this.permanence = plan.permanence;
            this.expired = plan.expired;
            this.contractibleType = plan.contractibleType;
            this.moreInfo = plan.moreInfo;
            this.quotaAdsl = plan.quotaAdsl;
        }

        public Builder<T> setAdsl(Adsl adsl) {
            this.adsl = adsl;
            return this;
        }

        public Builder<T> setCarrier(Carrier carrier) {
            this.carrier = carrier;
            return this;
        }

        public Builder<T> setContractibleType(int contractibleType) {
            this.contractibleType = contractibleType;
            return this;
        }

        public Builder<T> setDeleted(int deleted) {
            return this;
        }

        public Builder<T> setExpired(int expired) {
            this.expired = expired;
            return this;
        }

        public Builder<T> setId(int id) {
            this.id = id;
            return this;
        }

        public Builder<T> setMinimumConsumption(double minimumConsumption) {
            this.minimumConsumption = minimumConsumption;
            return this;
        }

        public Builder<T> setMoreInfo(String moreInfo) {
            this.moreInfo = moreInfo;
            return this;
        }

        public Builder<T> setName(String name) {
            this.name = name;
            return this;
        }

        public Builder<T> setPermanence(Integer permanence) {
            this.permanence = permanence;
            return this;
        }

        public Builder<T> setQuota(double quota) {
            this.quota = quota;
            return this;
        }

        public Builder<T> setQuotaAdsl(double quotaAdsl) {
            this.quotaAdsl = quotaAdsl;
            return this;
        }

        public Builder<T> setType(int type) {
            this.type = type;
            return this;
        }

        public Builder<T> setUrlLead(String urlLead) {
            this.urlLead = urlLead;
            return this;
        }
    }

    /**
     * Constructor so childs can pass both their class and the builder, so basic fields are
     * set by this basic class.
     *
     * @param clazz
     * @param builder
     */
    public BasePlan(Class clazz, BasePlan.Builder builder) {
        // Reads the Builder's private fields directly, which Java allows because Builder is nested
        // in this class. Every field the Builder holds is copied, so a new persisted field needs a
        // line both here and in the Builder.
        super(clazz);
        this.id = builder.id;
        this.carrier = builder.carrier;
        this.adsl = builder.adsl;
        this.name = builder.name;
        this.type = builder.type;
        this.quota = builder.quota;
        this.urlLead = builder.urlLead;
        this.minimumConsumption = builder.minimumConsumption;
        this.permanence = builder.permanence;
        this.expired = builder.expired;
        this.contractibleType = builder.contractibleType;
        this.moreInfo = builder.moreInfo;
        this.quotaAdsl = builder.quotaAdsl;
    }

    /**
     * Constructor for childs that only pass their own class.
     *
     * @param clazz
     */
    public BasePlan(Class clazz) {
        super(clazz);
    }


    /**
     * The object created is always a plain Do, and the cast to D is unchecked, so a caller must
     * ask for D as Do itself; a subclass of Do would fail at the call site's implicit cast.
     */
    protected static <D extends Do<PLAN>, PLAN> D doUtils(Class<PLAN> planClass) {
        return (D) new Do<>(planClass);
    }

    public String getUrlLead() {
        return this.urlLead;
    }

    public void setUrlLead(String urlLead) {
        this.urlLead = urlLead;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Limits of this plan for any contractible type.
     *
     * @param withPeriods
     * @return
     */
    public List<?> getLimits(boolean withPeriods) {
        // Passes -1 as the contractible type, which the comment above describes as "any
        // contractible type"; what -1 actually selects is up to the subclass implementation.
        return getLimits(withPeriods, -1);
    }

    public abstract List<?> getLimits(boolean withPeriods, int contractibleTypeDefined);

    public List<?> getLimitsByType(boolean withPeriods, int contractibleType) {
        return getLimits(withPeriods, contractibleType);
    }

    /**
     * Limits for billing of this plan for any contractible type.
     *
     * @param withPeriods
     * @return
     */
    public List<?> getLimitsForBilling(boolean withPeriods) {
        return getLimitsForBilling(withPeriods, -1);
    }

    public abstract List<?> getLimitsForBilling(boolean withPeriods, int contractibleType);

    /**
     * Walks the relations in the order given and merges each run of consecutive relations that
     * share a limit id into a single entry, keeping only the limits whose
     * isValid(contractibleType) is true. With periods, relations for limit A, A, B with periods
     * p1, p2, p3 yield A with [p1, p2] and B with [p3]. The input must be ordered by limit for
     * runs to form, because the same id appearing again later starts a new entry.
     */
    protected List<?> getLimitsForBillingFromRelations(
            List<? extends BaseRelationPlanLimitPeriod> planRelations,
            int contractibleType,
            boolean withPeriods) {
        List<BaseLimit> billingLimits = new ArrayList<>(planRelations.size());
        // lastLimit of 0 marks that no valid limit has been taken yet, so the first valid relation
        // opens the first run.
        int lastLimit = 0;
        ArrayList<Period> periods = new ArrayList<>(planRelations.size());
        BaseLimit limit;
        Period period;
        for (BaseRelationPlanLimitPeriod planRelation : planRelations) {
            limit = (BaseLimit) planRelation.getLimit();
            limit.refresh();
            if (limit.isValid(contractibleType)) {
                if (withPeriods) {
                    period = (Period) planRelation.getPeriod();
                    period.refresh();
                    // The first valid limit opens the result and its period list. The list may
                    // already hold entries, so it is cleared first.
                    if (lastLimit == 0) {
                        periods.clear();
                        periods.add(period);
                        billingLimits.add(limit);
                        lastLimit = limit.getId();
                    } else if (lastLimit != limit.getId()) {
                        // A new limit id closes the previous run: its collected periods go to the
                        // last limit added, then a new list is started for the new limit.
                        billingLimits.get(billingLimits.size() - 1).setPeriods(periods);
                        billingLimits.add(limit);
                        periods = new ArrayList<>(planRelations.size());
                        periods.add(period);
                        lastLimit = limit.getId();
                    } else {
                        // Same limit id as the previous valid relation, so only its period is
                        // added to the run that is still open.
                        periods.add(period);
                    }
                } else if (lastLimit != limit.getId()) {
                    billingLimits.add(limit);
                    lastLimit = limit.getId();
                }
            }
        }
        // The last run is never closed inside the loop, so its periods are attached here. An empty
        // result skips this step, which avoids indexing at -1.
        if (withPeriods && billingLimits.size() > 0) {
            billingLimits.get(billingLimits.size() - 1).setPeriods(periods);
        }
        return billingLimits;
    }

    public abstract BaseLimit getDataLimit();

    public abstract BaseLimit getDataPrice();

    public abstract BaseLimit getMostImportantCallLimitOrPrice();

    public abstract BaseLimit getMostImportantSmsLimitOrPrice();

    public abstract BaseLimit getMostImportantInternetDataLimitOrPrice();

    /**
     * Splits the given limits into two lists, those of type 1 and those of type 4, lets BaseLimit
     * choose a service type from both lists, and then returns the single limit or price BaseLimit
     * picks for that type. The data and SMS variants below follow the same three steps with their
     * own type codes and flag.
     */
    public BaseLimit getMostImportantCallLimitOrPriceFromList(List<BaseLimit> limits) {
        List<BaseLimit> limitsOfCalls = BaseLimit.extractLimitsOfType(limits, 1, true);
        List<BaseLimit> pricesOfCalls = BaseLimit.extractLimitsOfType(limits, 4, true);
        int serviceType = BaseLimit.getCallServiceType(limitsOfCalls, pricesOfCalls);
        return BaseLimit.getMostImportantCallLimitOrPrice(limitsOfCalls, pricesOfCalls, serviceType);
    }

    public BaseLimit getMostImportantInternetDataLimitOrPriceFromList(List<BaseLimit> limits) {
        List<BaseLimit> limitsOfData = BaseLimit.extractLimitsOfType(limits, 3, false);
        List<BaseLimit> pricesOfData = BaseLimit.extractLimitsOfType(limits, 6, false);
        int serviceType = BaseLimit.getInternetDataServiceType(limitsOfData, pricesOfData);
        return BaseLimit.getMostImportantInternetDataLimitOrPrice(limitsOfData, pricesOfData, serviceType);
    }

    public BaseLimit getMostImportantSmsLimitOrPriceFromList(List<BaseLimit> limits) {
        List<BaseLimit> limitsOfSMS = BaseLimit.extractLimitsOfType(limits, 2, true);
        List<BaseLimit> pricesOfSMS = BaseLimit.extractLimitsOfType(limits, 5, true);
        int serviceType = BaseLimit.getSmsServiceType(limitsOfSMS, pricesOfSMS);
        return BaseLimit.getMostImportantSmsLimitOrPrice(limitsOfSMS, pricesOfSMS, serviceType);
    }

    public abstract boolean hasBarringPlans();


    public abstract Where<?, Integer> whereGetMinutesRange();

    public abstract boolean isDependingOnCarriersTo();

    /**
     * True only for the three prepaid type codes (2, 5 and 6); any other value, including one
     * outside Type, counts as not prepaid.
     */
    @CheckResult
    public boolean isPrepaidPlan() {
        return type == Type.PARTICULAR_PREPAID || type == Type.COMPANIES_PREPAID || type == Type.FREELANCE_PREPAID;
    }

    @CheckResult
    public abstract boolean isCustomPlan();

    @CheckResult
    public boolean isSpanishPlan() {
        // True when a carrier is set and its country's id equals 1. A null carrier gives false. A
        // carrier whose country was never loaded would make getCountry() return null here and
        // throw.
        boolean planValid = carrier != null && carrier.getCountry().getId() == 1;
        Timber.d("isSpanishPlan? %s", planValid);
        return planValid;
    }

    /**
     * moreInfo can hold highlighted text inside brace tags or inside square-bracket tags. The
     * brace form wins whenever its start tag appears anywhere in moreInfo; otherwise the bracket
     * tags are used.
     */
    public String getHighlightedInfo() {
        if (isHighlightedInfoIncludedInAddionalInfo()) {
            return Utils.getTextBetweenTags(moreInfo, MoreInfoTag.HIGHLIGHT_INFO_INCLUDED_TAG_START, MoreInfoTag.HIGHLIGHT_INFO_INCLUDED_TAG_END);
        } else {
            return Utils.getTextBetweenTags(moreInfo, MoreInfoTag.HIGHLIGHT_INFO_TAG_START, MoreInfoTag.HIGHLIGHT_INFO_TAG_END);
        }
    }

    /**
     * Maps the plan type to a display string; the company and freelance codes share one string for
     * prepaid and postpaid. Any other type returns -1, which is not a resource id, so callers must
     * check for it before using the result.
     */
    public int getStringResourceByType() {

        switch (getType()) {
            case Type.PARTICULAR_PREPAID:
                return R.string.general_prepayment;
            case Type.PARTICULAR_POSTPAID:
                return R.string.general_contract;
            case Type.COMPANIES_PREPAID:
            case Type.COMPANIES_POSTPAID:
                return R.string.general_companies;
            case Type.FREELANCE_PREPAID:
            case Type.FREELANCE_POSTPAID:
                return R.string.general_freelance;
        }
        return -1;
    }

    @CheckResult
    private boolean isHighlightedInfoIncludedInAddionalInfo() {
        // Only the start tag is checked, so a moreInfo containing "{" without "}" still selects
        // the brace tags.
        return moreInfo != null && moreInfo.contains(MoreInfoTag.HIGHLIGHT_INFO_INCLUDED_TAG_START);
    }

    /**
     * Builds the text from two parts: the brace-tagged highlight followed by one space, when the
     * brace start tag is present, then the text between the pipe tags. A null moreInfo returns the
     * empty string without calling Utils, and text in square-bracket tags is never included here.
     */
    public String getAdditionalInfo() {
        String additionalInfo = "";
        if (moreInfo != null) {
            if (isHighlightedInfoIncludedInAddionalInfo()) {
                additionalInfo = Utils.getTextBetweenTags(moreInfo, MoreInfoTag.HIGHLIGHT_INFO_INCLUDED_TAG_START, MoreInfoTag.HIGHLIGHT_INFO_INCLUDED_TAG_END) + " ";
            }
            additionalInfo += Utils.getTextBetweenTags(moreInfo, MoreInfoTag.ADDITIONAL_INFO_TAG_START, MoreInfoTag.ADDITIONAL_INFO_TAG_END);
        }
        return additionalInfo;
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    /**
     * Unknown and undefined plans take the device's current country. Any other plan must have a
     * carrier, and that carrier's country must be non-null, or an IllegalArgumentException is
     * thrown. The carrier and then the country are refreshed from the database only when their
     * name is still null, which is how a foreign object that holds just its id is detected.
     */
    public Country getCountry() {
        Country country;

        if (isUnknownPlan()) {
            country = Country.getCurrent();
        } else {
            if (carrier == null) {
                throw new IllegalArgumentException("Carrier is null for BasePlan and it is mandatory");
            } else {
                if (carrier.getName() == null) {
                    carrier.refresh();
                }
                country = carrier.getCountry();
            }
        }
        if (country == null) {
            throw new IllegalArgumentException("Country is null for Plan and is mandatory");
        } else {
            if (country.getName() == null) {
                country.refresh();
            }
        }
        return country;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Reloads this row through the parent's refresh(this) only while name is null, so a plan that
     * already holds its data is not read from the database again.
     */
    public void refresh() {
        // only refresh if the plan is not loaded yet
        if (name == null) {
            refresh(this);
        }
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public double getMinimumConsumption() {
        return minimumConsumption;
    }

    public void setMinimumConsumption(double minimumConsumption) {
        this.minimumConsumption = minimumConsumption;
    }

    public int getContractibleType() {
        return contractibleType;
    }

    public void setContractibleType(int contractibleType) {
        this.contractibleType = contractibleType;
    }

    public abstract ArrayList<BaseLimit> getPlanLimitsForConsumptionBall(int consumptionType);

    /**
     * Delegates to the subclass with SERVICE_TYPE_1, the same service type minutesLeftOfCallLimit
     * and isFirstCallLimitUnlimited use.
     */
    public ArrayList<?> getCallsLimitsMoreImportant() {
        return getPlanLimitsForConsumptionBall(SERVICE_TYPE_1);
    }

    public Adsl getAdsl() {
        return adsl;
    }

    public void setAdsl(Adsl adsl) {
        this.adsl = adsl;
    }

    public double getQuota() {
        return quota;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    /**
     * Uses only the first limit of service type 1 and the current line plan. Consumption is
     * counted within that line plan's billing period and for the limit's carrierTo. The result is
     * 0 when there is no limit or no current line plan, and it can be negative once consumption
     * passes the limit.
     */
    public int minutesLeftOfCallLimit() {
        List<BaseLimit> baseLimits = getPlanLimitsForConsumptionBall(SERVICE_TYPE_1);
        RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();
        int minutesLeft = 0;
        if (baseLimits != null && !baseLimits.isEmpty() && currentRelationLinePlan != null) {
            currentRelationLinePlan.refresh();
            Interval billingPeriod = currentRelationLinePlan.getBillingPeriod();
            // The limit is stored in minutes and consumption in seconds, so both are compared in
            // seconds. getMinutes() is cast to long first, which drops any fraction of a minute.
            long secondsInLimit = TimeUnit.MINUTES.toSeconds((long) baseLimits.get(0).getMinutes());
            int carrierOrigin = -1;
            double secondsCallAlreadyConsumed = InfoCurrentUser.getSecondsCallConsumption(billingPeriod, baseLimits.get(0).getCarrierTo(), carrierOrigin, 1, true);
            // Example: a 100-minute limit is 6000 seconds. With 1830.5 seconds used, 6000 minus
            // 1830.5 is 4169.5, which the cast truncates to 4169.
            long secondsConsumed = (long) (secondsInLimit - secondsCallAlreadyConsumed);
            Timber.d("%s seconds of limit - %s secondsCallAlreadyConsumed = %s secondsConsumed", secondsInLimit, secondsCallAlreadyConsumed, secondsConsumed);
            // TimeUnit conversion truncates toward zero, so 4169 seconds become 69 minutes, and
            // -90 seconds become -1.
            minutesLeft = (int) TimeUnit.SECONDS.toMinutes(secondsConsumed);
        }
        return minutesLeft;
    }

    /**
     * Same steps as minutesLeftOfCallLimit, but counts messages of service type 2 instead of
     * seconds. There is no unit conversion, and the count in progress is included.
     */
    public int smsLeftOfSmsLimit() {
        List<BaseLimit> baseLimits = getPlanLimitsForConsumptionBall(SERVICE_TYPE_2);
        RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();
        int smsLeft = 0;
        if (baseLimits != null && !baseLimits.isEmpty() && currentRelationLinePlan != null) {
            currentRelationLinePlan.refresh();
            Interval billingPeriod = currentRelationLinePlan.getBillingPeriod();
            long smsInLimit = baseLimits.get(0).getSms();
            int carrierOrigin = -1;
            double smsAlreadyConsumedAndCurrent = InfoCurrentUser.getNumberSmsConsumption(billingPeriod, baseLimits.get(0).getCarrierTo(), carrierOrigin, 1, true);
            // Adds one for the message currently being counted. With a limit of 50 and 10 already
            // sent, 11 is subtracted and 39 is returned.
            smsAlreadyConsumedAndCurrent += 1;
            smsLeft = (int) (smsInLimit - smsAlreadyConsumedAndCurrent);
            Timber.d("%s seconds of limit - %s smsAlreadyConsumed = %s smsConsumed", smsInLimit, smsAlreadyConsumedAndCurrent, smsLeft);
        }
        return smsLeft;
    }

    public double getQuotaAdsl() {
        return quotaAdsl;
    }

    public void setQuotaAdsl(double quotaAdsl) {
        this.quotaAdsl = quotaAdsl;
    }

    /**
     * Treats both a missing ADSL object and an id of 0 or less as no ADSL, which matches the id 0
     * used by the ADSL filters in Do.
     */
    public boolean hasAdsl() {
        return adsl != null && (adsl.getId() > 0);
    }

    public boolean isFirstCallLimitUnlimited() {
        List<BaseLimit> baseLimits = getPlanLimitsForConsumptionBall(SERVICE_TYPE_1);
        boolean isUnlimited = false;
        if (baseLimits != null && !baseLimits.isEmpty()) {
            isUnlimited = baseLimits.get(0).isUnlimited();
        }

        return isUnlimited;
    }

    public boolean isUndefinedPlan() {
        return id == UNDEFINED_PLAN;
    }

    @CheckResult
    public boolean isUnknownPlan() {
        // Undefined plans are also reported as unknown, so any check through this method covers
        // both sentinel ids.
        return (id == UNKNOWN_PLAN) || isUndefinedPlan();
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    /**
     * Never returns null; a null column or JSON value reads as 0 months.
     */
    public int getPermanence() {
        return permanence != null ? permanence : 0;
    }

    public void setPermanence(Integer permanence) {
        this.permanence = permanence;
    }

    /**
     * Two plans are equal whenever their ids match, whatever their subclass or other fields, so an
     * unsaved plan and any other plan with the same id compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        BasePlan other;
        return (obj != null && (obj instanceof BasePlan) && id == (other = (BasePlan) obj).id);
    }

    /**
     * True only when both the account's current plan and the given plan exist and have the same
     * id, using the same id-only comparison as equals.
     */
    protected static boolean isUserRelated(Plan plan) {
        BasePlan myCurrentPlan = WeplanAccount.getCurrentPlan();

        return (myCurrentPlan != null && plan != null && myCurrentPlan.id == plan.getId());
    }


    @CheckResult
    public boolean isPortuguese() {
        // Goes through getCountry(), so it throws for a non-unknown plan with no carrier or no
        // country, and then compares the country code with 351.
        return this.getCountry().getCountryCode() == 351;
    }

    @CheckResult
    public boolean isDirectLead() {
        Timber.d("isDirectLead");
        boolean isDirectLead = contractibleType == ContractibleTypes.DIRECT_LEAD;
        Timber.d("isDirectLead? %s", isDirectLead);
        return isDirectLead;
    }

    /**
     * Delimiters inside moreInfo. The additional-info section uses the same pipe character to
     * start and to end.
     */
    private static class MoreInfoTag {
        private static final String HIGHLIGHT_INFO_TAG_START = "[";
        private static final String HIGHLIGHT_INFO_TAG_END = "]";
        private static final String HIGHLIGHT_INFO_INCLUDED_TAG_START = "{";
        private static final String HIGHLIGHT_INFO_INCLUDED_TAG_END = "}";
        private static final String ADDITIONAL_INFO_TAG_START = "|";
        private static final String ADDITIONAL_INFO_TAG_END = "|";
    }

    /**
     * Stored values of the plan's type column; isPrepaidPlan, getStringResourceByType and the
     * filters in getPlans branch on these codes.
     */
    public static class Type {
        public static final int PARTICULAR_POSTPAID = 1;
        public static final int PARTICULAR_PREPAID = 2;
        public static final int COMPANIES_POSTPAID = 3;
        public static final int FREELANCE_POSTPAID = 4;
        public static final int COMPANIES_PREPAID = 5;
        public static final int FREELANCE_PREPAID = 6;
    }

    /**
     * Stored values of contractibleType; only DIRECT_LEAD is tested in this class, by
     * isDirectLead.
     */
    public static class ContractibleTypes {
        public static final int NOT_CONTRACTIBLE = 0;
        public static final int CARRIER_CALL = 1;
        public static final int ONLINE = 2;
        public static final int CARRIER_CALL_AND_ONLINE = 3;
        public static final int WEPLAN_CALL = 4;
        public static final int WEPLAN_CALL_AND_ONLINE = 5;
        public static final int DIRECT_LEAD = 6;
        public static final int CALL_TO_AND_ONLINE = 7;
        public static final int CALL_TO = 8;
    }

    public static final class Json {
        public static final String ID = "i";
        public static final String CARRIER = "c";
        public static final String ADSL = "id_adsl";
        public static final String TYPE = "type";
        public static final String NAME = "na";
        public static final String MORE_INFO = "more_info";
        public static final String QUOTA = "q";
        public static final String MINIMUM_CONSUMPTION = "mc";
        public static final String PERMANENCE = "p";
        public static final String URL_LEAD = "url_lead";
        public static final String EXPIRED = "e";
        public static final String CALL2_PHONE = "call2_phone";
        public static final String CONTRACTIBLE_TYPE = "ct";
        public static final String QUOTA_ADSL = "qa";
    }


    /**
     * Dao wrapper used by the plan subclasses to query and save plans within DB.
     */
    public static class Do<PLAN> {
        /**
         * A RuntimeExceptionDao wraps each SQLException from ORMLite in a RuntimeException, so
         * getById and save do not declare checked exceptions, while the methods that build a
         * QueryBuilder still have to catch SQLException.
         */
        private RuntimeExceptionDao<PLAN, Integer> mPlanDao;

        @SuppressWarnings("unchecked")
        public Do(Class<PLAN> planClass) {
            // Fetches the DAO for the given plan class from the DatabaseHelper singleton once,
            // when the wrapper is created.
            mPlanDao = DatabaseHelper.getInstance().getRuntimeExceptionDao(planClass);
        }

        /**
         * ORMLite returns null when no row has this id.
         */
        public PLAN getById(int id) {
            return mPlanDao.queryForId(id);
        }

        /**
         * Builds a single WHERE clause from whichever answers in planQuestions are set: carrier,
         * contract type with plan type, ADSL, minutes and data volume. It returns the matching
         * plans sorted by name. Any failure while building or running the query is logged and
         * gives null, never an empty list.
         */
        public List<PLAN> getPlans(PlanQuestions planQuestions) {
            List<PLAN> plans = null;
            Where<PLAN, Integer> where = null;


            try {
                where = mPlanDao.queryBuilder().orderBy("name", true).where();
                // The carrier condition is the first clause pushed, so the later and() and and(2)
                // calls join onto it.
                if (planQuestions.getCarrier() != null) {
                    where.eq(FIELD_CARRIER_ID, planQuestions.getCarrier().getId());
                }

                if (planQuestions.getContractType() != null) {
                    switch (planQuestions.getContractType()) {
                        case 1: // company
                            Timber.d("getContractType CONTRACT_TYPE_COMPANY");
                            // ORMLite's or with N clauses combines the last N clauses pushed, and
                            // and(2) then joins that OR group with the clause before it. For
                            // company answers, freelance types are always included alongside
                            // company types.
                            if (planQuestions.getPlanType() != null) {
                                switch (planQuestions.getPlanType()) {
                                    case 1: // prepaid
                                        Timber.d("getPlanType PLAN_TYPE_PREPAID");
                                        where.or(
                                                where.eq(FIELD_TYPE, Type.COMPANIES_PREPAID),
                                                where.eq(FIELD_TYPE, Type.FREELANCE_PREPAID));
                                        where.and(2);
                                        break;
                                    case 0: // postpaid
                                        Timber.d("getPlanType PLAN_TYPE_POSTPAID");
                                        where.or(
                                                where.eq(FIELD_TYPE, Type.COMPANIES_POSTPAID),
                                                where.eq(FIELD_TYPE, Type.FREELANCE_POSTPAID));
                                        where.and(2);
                                        break;
                                    // A plan-type answer other than 1 or 0 behaves like no answer
                                    // and accepts all four company and freelance types.
                                    default:
                                        where.or(
                                                where.eq(FIELD_TYPE, Type.COMPANIES_POSTPAID),
                                                where.eq(FIELD_TYPE, Type.COMPANIES_PREPAID),
                                                where.eq(FIELD_TYPE, Type.FREELANCE_POSTPAID),
                                                where.eq(FIELD_TYPE, Type.FREELANCE_PREPAID));
                                        where.and(2);
                                        break;
                                }
                            } else {
                                where.or(
                                        where.eq(FIELD_TYPE, Type.COMPANIES_POSTPAID),
                                        where.eq(FIELD_TYPE, Type.COMPANIES_PREPAID),
                                        where.eq(FIELD_TYPE, Type.FREELANCE_POSTPAID),
                                        where.eq(FIELD_TYPE, Type.FREELANCE_PREPAID));
                                where.and(2);
                            }
                            break;
                        case 0: // particular
                            Timber.d("getContractType CONTRACT_TYPE_PARTICULAR");
                            // For private customers, and() with no arguments is an infix AND
                            // between the previous clause and the single type comparison that
                            // follows.
                            if (planQuestions.getPlanType() != null) {
                                switch (planQuestions.getPlanType()) {
                                    case 1: // prepaid
                                        Timber.d("getPlanType PLAN_TYPE_PREPAID");
                                        where.and();
                                        where.eq(FIELD_TYPE, Type.PARTICULAR_PREPAID);
                                        break;
                                    case 0: // postpaid
                                        Timber.d("getPlanType PLAN_TYPE_POSTPAID");
                                        where.and();
                                        where.eq(FIELD_TYPE, Type.PARTICULAR_POSTPAID);
                                        break;
                                    default:
                                        where.or(
                                                where.eq(FIELD_TYPE, Type.PARTICULAR_POSTPAID),
                                                where.eq(FIELD_TYPE, Type.PARTICULAR_PREPAID));
                                        where.and(2);
                                        break;
                                }
                            } else {
                                // all plans
                                where.or(
                                        where.eq(FIELD_TYPE, Type.PARTICULAR_POSTPAID),
                                        where.eq(FIELD_TYPE, Type.PARTICULAR_PREPAID));
                                where.and(2);
                            }
                            break;
                    }
                }

                // 1 keeps plans whose ADSL id is above 0, 0 keeps plans whose ADSL id is exactly
                // 0, and any other value adds no condition.
                if (planQuestions.getAdsl() != null) {
                    switch (planQuestions.getAdsl()) {
                        case 1: // only with adsl
                            where.and();
                            where.gt(FIELD_ADSL_ID, 0);
                            break;
                        case 0: // without adsl
                            where.and();
                            where.eq(FIELD_ADSL_ID, 0);
                            break;
                        default:
                            // all plans
                            break;
                    }
                }

                // Case 0 excludes plans whose ids appear in either of two subqueries. The other
                // cases use and(where, or(...)): ORMLite builds these combinations from the
                // clauses already pushed, and the arguments only stand for them, so the OR of the
                // in-subqueries is ANDed with the conditions before it.
                if (planQuestions.getMinutes() != null) {
                    switch (planQuestions.getMinutes()) {
                        case 0: // no minutes
                            where.and();
                            where.notIn(BasePlan.FIELD_ID, RelationPlanLimitPeriod.utils().getJoinedQueryBuilderWithLimit(-1, 1));
                            where.and();
                            where.notIn(BasePlan.FIELD_ID, RelationPlanLimitPeriod.utils().getJoinedQueryBuilderWithLimit(-1, 7));
                            break;
                        // Accepts a plan when it has a type-1 or a type-7 limit in the 0 to 200
                        // range.
                        case 1: // less than 200
                            where.and(where,
                                    where.or(where.in(BasePlan.FIELD_ID,
                                                    RelationPlanLimitPeriod.utils()
                                                    .getJoinedQueryBuilderWithLimit(0, 200, 1)),
                                            where.in(BasePlan.FIELD_ID,
                                                    RelationPlanLimitPeriod.utils()
                                                    .getJoinedQueryBuilderWithLimit(0, 200, 7))));
                            break;
                        // Three alternatives in the OR: a type-1 or type-7 limit from 200 up to
                        // 9999999, or a plan matched by the -9 subquery for type 1, which is the
                        // same subquery case 3 uses.
                        case 2: // 200 or more
                            where.and(where,
                                    where.or(where.in(BasePlan.FIELD_ID,
                                                    RelationPlanLimitPeriod.utils()
                                                    .getJoinedQueryBuilderWithLimit(200, 9999999, 1)),
                                            where.in(BasePlan.FIELD_ID,
                                                    RelationPlanLimitPeriod.utils()
                                                    .getJoinedQueryBuilderWithLimit(200, 9999999, 7)),
                                            where.in(BasePlan.FIELD_ID,
                                                    RelationPlanLimitPeriod.utils()
                                                    .getJoinedQueryBuilderWithLimit(-9, 1))));
                            break;
                        case 3: // unlimited
                            where.and(where,
                                    where.or(where.in(BasePlan.FIELD_ID,
                                                    RelationPlanLimitPeriod.utils()
                                                    .getJoinedQueryBuilderWithLimit(-9, 1)),
                                            where.in(BasePlan.FIELD_ID,
                                                    RelationPlanLimitPeriod.utils()
                                                    .getJoinedQueryBuilderWithLimit(-9, 7))));
                            break;
                        default:
                            break;
                    }
                }

                // Filters on limits of type 3. The ranges are 0 to 800, 800 to 3072, and above
                // 3072. Case 0 excludes plans with such a limit, and any other value adds no
                // condition.
                if (planQuestions.getMegas() != null) {
                    switch (planQuestions.getMegas()) {
                        case 0: // no megas
                            where.and();
                            where.notIn(BasePlan.FIELD_ID, RelationPlanLimitPeriod.utils().getJoinedQueryBuilderWithLimit(-1, 3));
                            break;
                        case 1: // from 0 to 800
                            where.and();
                            where.in(BasePlan.FIELD_ID,
                                    RelationPlanLimitPeriod.utils().getJoinedQueryBuilderWithLimit(0, 800, 3));
                            break;
                        case 2: // from 800 to 3072
                            where.and();
                            where.in(BasePlan.FIELD_ID,
                                    RelationPlanLimitPeriod.utils().getJoinedQueryBuilderWithLimit(800, 3072, 3));
                            break;
                        case 3: // greater than 3072
                            where.and();
                            where.in(BasePlan.FIELD_ID,
                                    RelationPlanLimitPeriod.utils().getJoinedQueryBuilderWithLimitGreaterThan(3072, 3));
                            break;
                        default:
                            break;
                    }
                }


                // where can only be null here if building the query threw before assignment, which
                // the catches below handle, so the query runs whenever this point is reached.
                if (where != null) {
                    Timber.d("getPlans %s", where.getStatement());
                    plans = where.query();
                }
            } catch (SQLException e) {
                Timber.e(e, "SQL exception");
            } catch (IllegalStateException e) {
                // Also reached when no answer added any clause, since ORMLite refuses to run an
                // empty WHERE. plans then stays null.
                Timber.e(e, "Where is not defined! what happend here?");
            } catch (NullPointerException e) {
                Timber.e(e, "Something is null! not possible here! :(");
            } catch (RuntimeException e) {
                // Only runtime exceptions other than IllegalStateException and
                // NullPointerException reach this branch, because those two are caught above it.
                Timber.e(e, "Where is defined? verify this case");
                // Outside develop builds, the question set is sent with the exception to
                // Crashlytics. toString is guarded so that a failure while describing
                // planQuestions cannot replace the original error.
                if (!AppWePlan.develop) {
                    String questionsStringRepresentation = "";
                    try {
                        questionsStringRepresentation = planQuestions.toString();
                    } catch (Exception ignored) {
                    }
                    FirebaseCrashlytics.getInstance().log("Runtime exception on Plan.getPlans:" + questionsStringRepresentation);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            // Any failure above leaves plans null, so a Crashlytics log line is written here as
            // well, whatever the build flag.
            if (plans == null) {
                String questionsStringRepresentation = "";
                try {
                    questionsStringRepresentation = planQuestions.toString();
                } catch (Exception ignored) {
                }
                FirebaseCrashlytics.getInstance().log("Runtime exception on Plan.getPlans:" + questionsStringRepresentation);
            }
            return plans;
        }

        /**
         * Returns null, not an empty list, when the query throws SQLException, so callers must
         * check for null.
         */
        public List<PLAN> getPlansByCarrierId(int carrierId) {
            List<PLAN> plans = null;
            Where<PLAN, Integer> where = null;

            try {
                where = mPlanDao.queryBuilder().orderBy(BasePlan.FIELD_NAME, true).where();
                where.eq(BasePlan.FIELD_CARRIER_ID, carrierId);
                plans = where.query();
            } catch (SQLException e) {
                Timber.e(e, "SQL exception on getPlansByCarrierId");
            }
            return plans;
        }

        /**
         * Keeps plans whose carrier is in the country's real carriers and whose expired column is
         * 0. It starts from an immutable empty list, so a failed query still returns a non-null
         * list that cannot be modified.
         */
        List<PLAN> getActivePlansByCountry(Country country) {
            List<PLAN> plans = Collections.emptyList();
            try {
                plans = mPlanDao.queryBuilder().where().in(FIELD_CARRIER_ID, Carrier.getRealCarriersByCountry(country.getId()))
                        .and().eq(FIELD_EXPIRED, 0).query();
            } catch (SQLException e) {
                Timber.e(e, "SQLException");
            }
            return plans;
        }

        /**
         * Same carrier filter as getActivePlansByCountry, but keeps only plans with a non-null,
         * non-zero ADSL id, and does not check expiry.
         */
        public List<PLAN> getPlansWithAdslByCountry(Country country) {
            List<PLAN> plans = Collections.emptyList();
            try {
                plans = mPlanDao.queryBuilder().where().in(FIELD_CARRIER_ID, Carrier.getRealCarriersByCountry(country.getId()))
                        .and().isNotNull(FIELD_ADSL_ID).and().ne(FIELD_ADSL_ID, 0).query();
            } catch (SQLException e) {
                Timber.e(e, "SQLException");
            }
            return plans;
        }


        /**
         * Inserts the plan when no row has its id and updates it otherwise, returning the number
         * of rows ORMLite reports as changed.
         */
        public int save(PLAN plan) {
            return mPlanDao.createOrUpdate(plan).getNumLinesChanged();
        }

    }
}
