/*
 * Models a plan's limit or price entry. It is stored as a database row through ORMLite, serialized
 * with Gson under short JSON keys, and comes with static helpers that classify and pick call, SMS
 * and data entries. Subclasses supply the DAO and say whether the limit is custom. The nested
 * Builder checks type and periodicity before a subclass builds. The nested Do helper runs queries
 * and in-place sorts against the DAO of one limit class. Each service-type helper turns the counts
 * of limits and prices into an integer code, and the matching getMostImportant helper uses that
 * code to choose one entry.
 */
package com.zalrobex.tutarifa.classic.models;

import android.text.TextUtils;

import androidx.annotation.CheckResult;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * LIMIT is the concrete subclass, handed to BaseORMLite so refresh works on that type. Each field
 * carrying Expose, SerializedName and DatabaseField is both a JSON property and a table column.
 * The periods list carries none of these annotations, so it exists only in memory.
 */
public abstract class BaseLimit<LIMIT> extends BaseORMLite<LIMIT> {

    /**
     * Sentinel stored in minutes, sms, mb or destinations to mean no cap. isUnlimited and the
     * greater-than query builders compare amounts against it, so a real amount equal to -9 would
     * be read as unlimited.
     */
    public static final int UNLIMITED = -9;

    /**
     * Integer values of the isBarring column. The Builder keeps a boolean and converts it to these
     * values, and converts back only when the stored value equals HAVE_BARRING.
     */
    public static final int HAVE_BARRING = 1;
    public static final int HAVE_NOT_BARRING = 0;

    /**
     * generatedId lets the database assign ids to new rows. allowGeneratedIdInsert also lets a row
     * be inserted with an explicit id, such as one carried over by the copy Builder.
     */
    @Expose
    @SerializedName(Json.ID)
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    /**
     * Foreign reference kept in column id_carrier_to, which canBeNull forbids from being empty.
     * Both the getter and the setter fall back to carrier -1 when this field is null.
     */
    @Expose
    @SerializedName(Json.CARRIER_TO)
    @DatabaseField(columnName = Field.CARRIER_TO, canBeNull = false, foreign = true)
    private Carrier carrierTo;
    @Expose
    @SerializedName(Json.PERIODICITY)
    @DatabaseField
    private int periodicity;
    @Expose
    @SerializedName(Json.TYPE)
    @DatabaseField
    private int type;
    @Expose
    @SerializedName(Json.QUOTA)
    @DatabaseField
    private double quota;
    @Expose
    @SerializedName(Json.MINUTES)
    @DatabaseField
    private double minutes;
    @Expose
    @SerializedName(Json.CALLS)
    @DatabaseField
    private int calls;
    @Expose
    @SerializedName(Json.DESTINATIONS)
    @DatabaseField
    private int destinations;
    @Expose
    @SerializedName(Json.SMS)
    @DatabaseField
    private int sms;
    @Expose
    @SerializedName(Json.MB)
    @DatabaseField
    private int mb;
    @Expose
    @SerializedName(Json.PRICE_CALL_SETUP)
    @DatabaseField(columnName = Field.PRICE_CALL_SETUP)
    private double priceCallSetup;
    @Expose
    @SerializedName(Json.PRICE_MINUTE)
    @DatabaseField(columnName = Field.PRICE_MINUTE)
    private double priceMinute;
    @Expose
    @SerializedName(Json.PRICE_SMS)
    @DatabaseField(columnName = Field.PRICE_SMS)
    private double priceSms;
    @Expose
    @SerializedName(Json.PRICE_MB)
    @DatabaseField(columnName = Field.PRICE_MB)
    private double priceMb;
    /**
     * Block sizes are read by hasBlocks, which counts a limit as blocked only when a value is
     * above 1.
     */
    @Expose
    @SerializedName(Json.BLOCK_START)
    @DatabaseField(columnName = Field.BLOCK_START)
    private int blockStart;
    @Expose
    @SerializedName(Json.BLOCK_NEXT)
    @DatabaseField(columnName = Field.BLOCK_NEXT)
    private int blockNext;
    @Expose
    @SerializedName(Json.IS_COMBINED)
    @DatabaseField(columnName = Field.IS_COMBINED)
    private boolean isCombined;
    @Expose
    @SerializedName(Json.PRICE_COMBINATION)
    @DatabaseField(columnName = Field.PRICE_COMBINATION)
    private double priceCombination;
    /**
     * Kept as an int rather than a boolean, holding HAVE_BARRING or HAVE_NOT_BARRING.
     * addBarringField creates the column with default 0, so rows written before that column
     * existed read back as not barring.
     */
    @Expose
    @SerializedName(Json.IS_BARRING)
    @DatabaseField(columnName = Field.IS_BARRING)
    private int isBarring;

    /**
     * Lacks ORM and Gson annotations, so it is neither persisted nor serialized. getPeriods
     * creates it on demand, and callers fill it.
     */
    private List<Period> periods;

    /**
     * Passes the concrete class to BaseORMLite. All fields keep their Java defaults until a load
     * or a setter fills them.
     */
    public BaseLimit(Class clazz) {
        super(clazz);
    }

    /**
     * Builds a Do bound to the DAO of limitClass. The object created is always a plain Do, cast
     * unchecked to whatever DO the caller expects.
     */
    protected static <DO extends Do<LIMIT>, LIMIT extends BaseLimit> DO doUtils(Class<LIMIT> limitClass) {
        return (DO) new Do<LIMIT>(limitClass);
    }

    /**
     * Returns a new list in input order and leaves the input untouched. It keeps limits whose type
     * equals type, plus shared-unit limits when hasToEveluateUnits is true. Example: types [1, 7,
     * 3] with type 1 give [1, 7] when the flag is true and [1] when it is false.
     */
    public static List<BaseLimit> extractLimitsOfType(List<? extends BaseLimit> limits, int type,
                                                      boolean hasToEveluateUnits) {
        List<BaseLimit> limitsFilter = new ArrayList<>();
        for (BaseLimit planLimit : limits) {
            if (planLimit.getType() == type
                || (hasToEveluateUnits && planLimit.getType() == Type.SHARED_UNITS)) {
                limitsFilter.add(planLimit);
            }
        }
        return limitsFilter;
    }

    /**
     * Counts the entries that plan.getLimitsForBilling returns for this type. The passed true is
     * interpreted by that method.
     */
    public static int geTotalLimits(BasePlan plan, int planLimit) {
        return plan.getLimitsForBilling(true, planLimit).size();
    }

    // Service type codes returned here are the ones handled by getMostImportantCallLimitOrPrice
    public static int getCallServiceType(final List<? extends BaseLimit> planLimits,
                                         List<? extends BaseLimit> planPrices) {
        // Code table. No limits with one price gives 1, and no limits with several prices gives 2.
        // A single limit gives 6 or 2 when it is per call and 3 or 1 otherwise, the first value of
        // each pair applying when its carrier id is -1 or -4. Several limits are delegated to the
        // helper below, which returns 2, 4 or 5. Only the case with no limits and no prices
        // reaches -1. Example: one monthly limit to carrier -1 gives 3.
        final int totalLimits = planLimits.size();
        final int totalPriceLimits = planPrices.size();
        if (totalLimits == 0 && totalPriceLimits == 1) {
            return 1;
        } else if (totalLimits == 0 && totalPriceLimits > 1) {
            return 2;
        } else if (totalLimits == 1) {
            BaseLimit planLimit = planLimits.get(0);
            Carrier carrierTo = planLimit.getCarrierTo();
            // A per-call limit to carrier -1 or -4 maps to 6, which the chooser resolves by
            // period. A per-call limit to any other carrier maps to 2, the same code as several
            // prices, so the chooser then looks at the price list instead.
            if (planLimit.isPerCall()) {
                return carrierTo.getId() == -1 || carrierTo.getId() == -4
                    ? 6
                    : 2;
            } else {
                return carrierTo.getId() == -1 || carrierTo.getId() == -4
                    ? 3
                    : 1;
            }
        } else if (totalLimits > 1) {
            return getCallServiceTypeForMultiplePlanLimits(planLimits);
        } else {
            return -1;
        }
    }

    /**
     * Calls refresh on the current plan before reading its call limits for the consumption ball.
     * Returns null when there is no current plan; the logging only reports whether a list was
     * found.
     */
    private static List<?> getCallsLimitsMoreImportant() {
        Timber.d("getCallsLimitsMoreImportant");
        BasePlan plan = WeplanAccount.getCurrentPlan();
        List<?> planLimitArray = null;
        if (plan != null) {
            plan.refresh();
            planLimitArray = plan.getPlanLimitsForConsumptionBall(Type.CALL);
        }

        if (planLimitArray != null) {
            Timber.i("call limits found %s", planLimitArray.size());
        } else {
            Timber.i("call limits not found");
        }

        return planLimitArray;
    }

    /**
     * Sorts the caller's list in place by the most important period of each limit, chosen by
     * Period.getImportantPeriod and ordered by Period.compareTo, then returns the first element.
     * Null or empty input returns null. A pair where either limit has no important period compares
     * as 0.
     */
    public static BaseLimit getImportantLimitWithImportantPeriod(List<? extends BaseLimit> limits) {
        if (limits == null || limits.isEmpty()) {
            return null;
        }
        Collections.sort(limits, new Comparator<BaseLimit>() {
            @Override
            public int compare(BaseLimit limitA, BaseLimit limitB) {
                Period importantPeriodA = Period.getImportantPeriod(limitA.getPeriods());
                Period importantPeriodB = Period.getImportantPeriod(limitB.getPeriods());
                return importantPeriodA != null && importantPeriodB != null
                    ? importantPeriodA.compareTo(importantPeriodB)
                    : 0;
            }
        });
        return limits.isEmpty() ? null : limits.get(0);
    }

    /**
     * Code table for data. No limits with one price gives 1, no limits with several prices gives
     * 2, and exactly one limit gives 3. Any other mix returns -1, including two or more limits.
     * These are the codes getMostImportantInternetDataLimitOrPrice handles.
     */
    public static int getInternetDataServiceType(List<? extends BaseLimit> planLimits,
                                                 List<? extends BaseLimit> planPrices) {
        final int totalDataLimits = planLimits.size();
        final int totalDataPrices = planPrices.size();
        if (totalDataLimits == 0 && totalDataPrices == 1) {
            return 1;
        } else if (totalDataLimits == 0 && totalDataPrices > 1) {
            return 2;
        } else if (totalDataLimits == 1) {
            return 3;
        }
        return -1;
    }

    /**
     * Resolves a code from getCallServiceType. Code 3 takes the first limit, 6 and 2 take the
     * entry with the most important period, 4 takes the first limit to carrier -4 or -1, 5 takes
     * the first such limit that is also monthly, and 1 takes the first price. Codes not listed,
     * including -1, return null.
     */
    public static BaseLimit getMostImportantCallLimitOrPrice(List<? extends BaseLimit> planLimits,
                                                             List<? extends BaseLimit> planPrice,
                                                             int serviceType) {
        BaseLimit internetDataLimit = null;
        switch (serviceType) {
            case 3:
                // Here a null or empty list yields null. Cases 4 and 5 call size directly, so they
                // need a non-null planLimits.
                if (planLimits != null && planLimits.size() > 0) {
                    internetDataLimit = planLimits.get(0);
                }
                break;
            case 6:
                // Sorts planLimits in place as a side effect, as does case 2 for planPrice.
                internetDataLimit = getImportantLimitWithImportantPeriod(planLimits);
                break;
            case 4:
                int size = planLimits.size();
                // The loop condition stops at the first match, so the earliest qualifying entry in
                // list order wins. Example: carriers 5, -1, -4 give the limit to -1.
                for (int i = 0; i < size && internetDataLimit == null; i++) {
                    Carrier carrierTo = planLimits.get(i).getCarrierTo();
                    if (carrierTo.getId() == -4 || carrierTo.getId() == -1) {
                        internetDataLimit = planLimits.get(i);
                    }
                }
                break;
            case 5:
                size = planLimits.size();
                for (int i = 0; i < size && internetDataLimit == null; i++) {
                    Carrier carrierTo = planLimits.get(i).getCarrierTo();
                    if (planLimits.get(i).isMonthly() && (carrierTo.getId() == -4
                        || carrierTo.getId() == -1)) {
                        internetDataLimit = planLimits.get(i);
                    }
                }
                break;
            case 1:
                if (planPrice != null && planPrice.size() > 0) {
                    internetDataLimit = planPrice.get(0);
                }
                break;
            case 2:
                internetDataLimit = getImportantLimitWithImportantPeriod(planPrice);
                break;
        }
        return internetDataLimit;
    }

    /**
     * Code 1 returns the first price, 2 returns the first price whose carrier id is -4 or null if
     * there is none, and 3 returns the first limit. Other codes, including -1, return null. Cases
     * 1 and 3 index element 0 directly; getInternetDataServiceType only produces them when the
     * matching list holds exactly one entry.
     */
    public static BaseLimit getMostImportantInternetDataLimitOrPrice(List<? extends BaseLimit> planLimits,
                                                                     List<? extends BaseLimit> planPrice,
                                                                     int serviceType) {
        BaseLimit internetDataLimit = null;
        switch (serviceType) {
            case 1:
                internetDataLimit = planPrice.get(0);
                break;
            case 2:
                int size = planPrice.size();
                for (int i = 0; i < size && internetDataLimit == null; i++) {
                    if (planPrice.get(i).getCarrierTo().getId() == -4) {
                        internetDataLimit = planPrice.get(i);
                    }
                }
                break;
            case 3:
                internetDataLimit = planLimits.get(0);
                break;
        }
        return internetDataLimit;
    }

    /**
     * Resolves codes from getSmsServiceType. Code 1 takes the first price, 2 the first price to
     * carrier -4 or -1, 3 the first limit, and 6 the first limit to carrier -4 or -1. Anything
     * else returns null, as do codes 2 and 6 when no carrier matches. Example: code 6 with limits
     * to carriers 5, -1, -4 returns the second limit.
     */
    public static BaseLimit getMostImportantSmsLimitOrPrice(List<? extends BaseLimit> planLimits,
                                                            List<? extends BaseLimit> planPrice,
                                                            int serviceType) {
        BaseLimit internetDataLimit = null;
        switch (serviceType) {
            case 1:
                internetDataLimit = planPrice.get(0);
                break;
            case 2:
                int size = planPrice.size();
                for (int i = 0; i < size && internetDataLimit == null; i++) {
                    Carrier carrier = planPrice.get(i).getCarrierTo();
                    if (carrier.getId() == -4 || carrier.getId() == -1) {
                        internetDataLimit = planPrice.get(i);
                    }
                }
                break;
            case 3:
                internetDataLimit = planLimits.get(0);
                break;
            case 6:
                size = planLimits.size();
                for (int i = 0; i < size && internetDataLimit == null; i++) {
                    Carrier carrier = planLimits.get(i).getCarrierTo();
                    if (carrier.getId() == -4 || carrier.getId() == -1) {
                        internetDataLimit = planLimits.get(i);
                    }
                }
                break;
        }
        return internetDataLimit;
    }

    /**
     * Code 1 for no limits and one price, 2 for no limits and several prices, 3 for one limit, 6
     * for several limits whatever their carriers, and -1 when both lists are empty. Prices are
     * ignored once any limit exists.
     */
    public static int getSmsServiceType(List<? extends BaseLimit> planLimits,
                                        List<? extends BaseLimit> planPrices) {
        int totalSmsLimits = planLimits.size();
        int totalSmsPrices = planPrices.size();
        if (totalSmsLimits == 0 && totalSmsPrices == 1) {
            return 1;
        } else if (totalSmsLimits == 0 && totalSmsPrices > 1) {
            return 2;
        } else if (totalSmsLimits == 1) {
            return 3;
        } else if (totalSmsLimits > 1) {
            return 6;
        } else {
            return -1;
        }
    }

    /**
     * True when the plan has at least one data limit or data price, counted through
     * getLimitsForBilling. Example: 0 data limits and 1 data price sum to 1, giving true.
     */
    public static boolean hasDataLimits(BasePlan plan) {
        int totalDataRelaxLimits = geTotalLimits(plan, Type.DATA);
        int totalDataPriceConsuption = 0;
        totalDataPriceConsuption += totalDataRelaxLimits;

        int totalDataPrices = geTotalLimits(plan, Type.Price.DATA);
        totalDataPriceConsuption += totalDataPrices;
        return totalDataPriceConsuption > 0;
    }

    /**
     * False when there is no current plan or it has fewer than two call limits for the consumption
     * ball.
     */
    public static boolean hasTwoOrMoreCallsLimits() {
        List<?> callsConsumptionLimitsArray = getCallsLimitsMoreImportant();
        if (callsConsumptionLimitsArray != null) {
            return callsConsumptionLimitsArray.size() >= 2;
        } else {
            return false;
        }
    }

    /**
     * Sorts in place and returns the same list, with null passed through. The comparator looks
     * only at types and never returns 0. It gives -1 whenever the first limit is shared-unit.
     * Otherwise it gives 1 when the first type is less than or equal to the second. Example:
     * compare(call, data) is 1 and compare(data, call) is -1, so data is placed ahead of call.
     */
    public static List<BaseLimit> sortBaseLimitsForCarrierToDependence(List<BaseLimit> limits) {
        if (limits != null) {
            Collections.sort(limits, new Comparator<BaseLimit>() {
                @Override
                public int compare(BaseLimit limit1, BaseLimit limit2) {
                    return limit1.getType() != Type.SHARED_UNITS && limit1.getType()
                        <= limit2.getType() ? 1 : -1;
                }
            });
        }
        return limits;
    }

    /**
     * Goes through getPeriods, which always creates the list, so periods is an empty list
     * afterwards rather than null. A list handed to setPeriods is cleared in place.
     */
    public void cleanPeriods() {
        if (getPeriods() != null) {
            periods.clear();
        }
    }

    public int getBlockNext() {
        return blockNext;
    }

    public int getBlockStart() {
        return blockStart;
    }

    public int getCalls() {
        return calls;
    }

    /**
     * When no carrier was loaded or set, substitutes carrier -1 and stores it in the field. Later
     * calls return that same object without another lookup.
     */
    public Carrier getCarrierTo() {
        if (carrierTo == null) {
            Timber.d("getCarrierTo loading not from cache");
            carrierTo = Carrier.getById(-1);
        }

        return carrierTo;
    }

    public int getDestinations() {
        return destinations;
    }

    public int getId() {
        return id;
    }

    public int getMb() {
        return mb;
    }

    public double getMinutes() {
        return minutes;
    }

    public int getPeriodicity() {
        return periodicity;
    }

    /**
     * Creates and keeps an empty list on first access, so items a caller adds to the result stay
     * on this instance.
     */
    public List<Period> getPeriods() {
        if (periods == null) {
            periods = new ArrayList<>();
        }
        return periods;
    }

    public double getPriceCallSetup() {
        return priceCallSetup;
    }

    public double getPriceCombination() {
        return priceCombination;
    }

    public double getPriceMb() {
        return priceMb;
    }

    public double getPriceMinute() {
        return priceMinute;
    }

    public double getPriceSms() {
        return priceSms;
    }

    public double getQuota() {
        return quota;
    }

    /**
     * Converts minutes to seconds, e.g. 2.5 minutes gives 150.0. The UNLIMITED value -9 becomes
     * -540, which no longer equals the sentinel.
     */
    public double getSeconds() {
        return minutes * 60;
    }

    public int getSms() {
        return sms;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns destinations. For shared-unit limits that column holds the unit amount, which is
     * also what isUnlimited and getFieldForQueryByLimitType read for SHARED_UNITS.
     */
    public int getUnits() {
        return destinations;
    }

    /**
     * Values 0 and 1 both mean no blocks. Example: blockStart 60 with blockNext 1 gives true.
     */
    public boolean hasBlocks() {
        return blockStart > 1 || blockNext > 1;
    }

    public int isBarring() {
        return isBarring;
    }

    public boolean isCallLimit() {
        return type == Type.CALL;
    }

    public boolean isCallPrice() {
        return type == Type.Price.CALL;
    }

    public boolean isCombined() {
        return isCombined;
    }

    public boolean isDaily() {
        return periodicity == Periodicity.DAILY;
    }

    public abstract boolean isCustomLimit();

    /**
     * A data price counts as an MB pack only when mb is 2 or more. An mb of 1, 0 or the UNLIMITED
     * sentinel gives false.
     */
    public boolean isDataPriceWithMBPack() {
        return type == Type.Price.DATA && mb > 1;
    }

    public boolean isMonthly() {
        return periodicity == Periodicity.MONTHLY;
    }

    public boolean isPerCall() {
        return periodicity == Periodicity.PER_CALL;
    }

    /**
     * Also true for UNIT periodicity (0), so a unit-priced data entry counts as per MB as well.
     */
    public boolean isPerMB() {
        // PER_MB has the same value as PER_CALL
        return periodicity == Periodicity.PER_CALL || periodicity == Periodicity.UNIT;
    }

    public boolean isSMSLimit() {
        return type == Type.SMS;
    }

    public boolean isSharedUnitLimit() {
        return type == Type.SHARED_UNITS;
    }

    /**
     * Compares only the amount column that matches the type against UNLIMITED. Example: a DATA
     * limit is unlimited when mb is -9, whatever minutes holds. Price types and unknown types
     * always return false.
     */
    public boolean isUnlimited() {
        switch (type) {
            case Type.CALL:
                return minutes == UNLIMITED;
            case Type.SMS:
                return sms == UNLIMITED;
            case Type.DATA:
                return mb == UNLIMITED;
            case Type.SHARED_UNITS:
                return destinations == UNLIMITED;
            default:
                return false;
        }
    }

    /**
     * The parameter hides the field, so getType is used to read the stored type. -1 accepts
     * everything, and otherwise the types must match exactly. Shared-unit limits also pass a CALL
     * or SMS filter. Example: a shared-unit limit passes isValid(1) and isValid(2) but not
     * isValid(3).
     */
    @CheckResult public boolean isValid(int type) {
        return type == -1
            || getType() == type
            || (type == Type.CALL || type == Type.SMS) && getType() == Type.SHARED_UNITS;
    }

    @Override
    public void refresh(LIMIT object) {
        super.refresh(object);
    }

    /**
     * Reloads this instance by passing itself, cast unchecked to LIMIT, to BaseORMLite.refresh.
     */
    public void refresh() {
        super.refresh((LIMIT) this);
    }

    public void setBlockNext(int blockNext) {
        this.blockNext = blockNext;
    }

    public void setBlockStart(int blockStart) {
        this.blockStart = blockStart;
    }

    public void setCalls(int calls) {
        this.calls = calls;
    }

    /**
     * Null becomes carrier -1, matching the getter's fallback, so the stored field is always a
     * real carrier object after this call.
     */
    public void setCarrierTo(Carrier carrierTo) {
        if (carrierTo == null) {
            carrierTo = Carrier.getById(-1);
        }
        this.carrierTo = carrierTo;
    }

    public void setCombined(boolean combined) {
        isCombined = combined;
    }

    public void setDestinations(int destinations) {
        this.destinations = destinations;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsBarring(int isBarring) {
        this.isBarring = isBarring;
    }

    public void setMb(int mb) {
        this.mb = mb;
    }

    public void setMinutes(double minutes) {
        this.minutes = minutes;
    }

    public void setPeriodicity(int periodicity) {
        this.periodicity = periodicity;
    }

    /**
     * Stores the given reference without copying it, so later changes through getPeriods or
     * cleanPeriods affect the caller's list too.
     */
    public void setPeriods(List<Period> periods) {
        this.periods = periods;
    }

    public void setPriceCallSetup(double priceCallSetup) {
        this.priceCallSetup = priceCallSetup;
    }

    public void setPriceCombination(double priceCombination) {
        this.priceCombination = priceCombination;
    }

    public void setPriceMb(double priceMb) {
        this.priceMb = priceMb;
    }

    public void setPriceMinute(double priceMinute) {
        this.priceMinute = priceMinute;
    }

    public void setPriceSms(double priceSms) {
        this.priceSms = priceSms;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }

    public void setType(int type) {
        this.type = type;
    }

    // region Helper
    private static int getCallServiceTypeForMultiplePlanLimits(final List<? extends BaseLimit> limits) {
        // Only limits whose carrier id is -1 or -4 are counted. If none match, this returns 2. If
        // at least one matching limit is monthly, it returns 5, otherwise 4. Example: three
        // limits, two to carrier -1 and one of those monthly, give 5.
        int totalLimits = 0;
        int totalMonthlyLimit = 0;
        // getCarrierTo supplies carrier -1 for limits without one, so those limits are counted as
        // matching.
        for (BaseLimit planLimit : limits) {
            Carrier carrier = planLimit.getCarrierTo();
            if (carrier.getId() == -4 || carrier.getId() == -1) {
                totalLimits++;
                if (planLimit.isMonthly()) {
                    totalMonthlyLimit++;
                }
            }
        }

        if (totalLimits == 0) {
            return 2;
        }

        if (totalMonthlyLimit >= 1) {
            return 5;
        } else {
            return 4;
        }
    }

    /**
     * Maps a limit type to the column holding its amount: CALL to minutes, DATA to mb,
     * SHARED_UNITS to destinations. SMS, the price types and unknown codes return null.
     */
    protected static String getFieldForQueryByLimitType(int type) {
        String field = null;
        switch (type) {
            case Type.CALL:
                field = Field.MINUTES;
                break;
            case Type.DATA:
                field = Field.MB;
                break;
            case Type.SHARED_UNITS:
                field = Field.DESTINATIONS;
                break;
        }
        return field;
    }

    protected abstract RuntimeExceptionDao<?, Integer> getDao();
    // endregion

    public BaseLimit(Class clazz, Builder builder) {
        super(clazz);
        // Copies each builder value without running validation. A null builder carrier is stored
        // as null and only replaced by carrier -1 on the first getCarrierTo. The boolean isBarring
        // becomes HAVE_BARRING or HAVE_NOT_BARRING.
        this.id = builder.id;
        this.carrierTo = builder.carrier;
        this.periodicity = builder.periodicity;
        this.type = builder.type;
        this.quota = builder.quota;
        this.minutes = builder.minutes;
        this.calls = builder.calls;
        this.destinations = builder.destinations;
        this.sms = builder.sms;
        this.mb = builder.mb;
        this.priceCallSetup = builder.priceCallSetup;
        this.priceMinute = builder.priceMinute;
        this.priceSms = builder.priceSms;
        this.priceMb = builder.priceMb;
        this.blockStart = builder.blockStart;
        this.blockNext = builder.blockNext;
        this.isCombined = builder.isCombined;
        this.priceCombination = builder.priceCombination;
        this.isBarring = builder.isBarring ? HAVE_BARRING : HAVE_NOT_BARRING;
    }

    /**
     * Collects field values for a limit, with each setter returning this for chaining. Periodicity
     * and type start at INVALID so that validate can reject a builder where they were never set.
     * Concrete subclasses supply build.
     */
    public abstract static class Builder<T> implements IBuilder<T> {

        /**
         * Means not set. It differs from UNLIMITED (-9) and from every Type and Periodicity code.
         */
        static final int INVALID = -99;
        int id;
        Carrier carrier;
        int periodicity = INVALID;
        int type = INVALID;
        double quota;
        double minutes;
        int calls;
        int destinations;
        int sms;
        int mb;
        double priceCallSetup;
        double priceMinute;
        double priceSms;
        double priceMb;
        int blockStart;
        int blockNext;
        boolean isCombined = false;
        double priceCombination;
        boolean isBarring = false;

        /**
         * Sets only the carrier; type and periodicity stay INVALID until their setters run.
         */
        public Builder(Carrier carrier) {
            this.carrier = carrier;
        }

        /**
         * Sets only the type; periodicity stays INVALID, so validate throws until setPeriodicity
         * is called.
         */
        public Builder(int type) {
            this.type = type;
        }

        /**
         * Reads the source's fields directly rather than through getters, so a null carrierTo
         * stays null instead of triggering the carrier -1 fallback. isBarring becomes true only
         * for exactly HAVE_BARRING. The periods list is not carried over.
         */
        public Builder(BaseLimit baseLimit) {
            this.id = baseLimit.id;
            this.carrier = baseLimit.carrierTo;
            this.periodicity = baseLimit.periodicity;
            this.type = baseLimit.type;
            this.quota = baseLimit.quota;
            this.minutes = baseLimit.minutes;
            this.calls = baseLimit.calls;
            this.destinations = baseLimit.destinations;
            this.sms = baseLimit.sms;
            this.mb = baseLimit.mb;
            this.priceCallSetup = baseLimit.priceCallSetup;
            this.priceMinute = baseLimit.priceMinute;
            this.priceSms = baseLimit.priceSms;
            this.priceMb = baseLimit.priceMb;
            this.blockStart = baseLimit.blockStart;
            this.blockNext = baseLimit.blockNext;
            this.isCombined = baseLimit.isCombined;
            this.priceCombination = baseLimit.priceCombination;
            this.isBarring = baseLimit.isBarring == HAVE_BARRING;
        }

        public Builder<T> carrierTo(Carrier carrierTo) {
            this.carrier = carrierTo;
            return this;
        }

        /**
         * Only turns the flag on, and the same holds for isCombined below. None of these setters
         * turns either flag off.
         */
        public Builder<T> isBarring() {
            this.isBarring = true;
            return this;
        }

        public Builder<T> isCombined() {
            this.isCombined = true;
            return this;
        }

        public Builder<T> setBlockNext(int blockNext) {
            this.blockNext = blockNext;
            return this;
        }

        public Builder<T> setBlockStart(int blockStart) {
            this.blockStart = blockStart;
            return this;
        }

        public Builder<T> setCalls(int calls) {
            this.calls = calls;
            return this;
        }

        public Builder<T> setDestinations(int destinations) {
            this.destinations = destinations;
            return this;
        }

        public Builder<T> setMbLimit(int mb) {
            this.mb = mb;
            return this;
        }

        public Builder<T> setMinutes(double minutes) {
            this.minutes = minutes;
            return this;
        }

        public Builder<T> setPeriodicity(int periodicity) {
            this.periodicity = periodicity;
            return this;
        }

        public Builder<T> setPriceCallSetup(double priceCallSetup) {
            this.priceCallSetup = priceCallSetup;
            return this;
        }

        public Builder<T> setPriceCombination(double priceCombination) {
            this.priceCombination = priceCombination;
            return this;
        }

        public Builder<T> setPriceMb(double priceMb) {
            this.priceMb = priceMb;
            return this;
        }

        public Builder<T> setPriceMinute(double priceMinute) {
            this.priceMinute = priceMinute;
            return this;
        }

        public Builder<T> setPriceSms(double priceSms) {
            this.priceSms = priceSms;
            return this;
        }

        public Builder<T> setQuota(double quota) {
            this.quota = quota;
            return this;
        }

        public Builder<T> setSmsAmount(int sms) {
            this.sms = sms;
            return this;
        }

        public Builder<T> setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * SMS limits must be monthly or daily. Data limits may be monthly, daily or per MB. Call
         * limits may be daily, monthly or per call. PER_MB and PER_CALL share the value 3, so a
         * data limit set to PER_CALL passes as well. Example: an SMS limit with periodicity 3
         * throws.
         */
        private void validateBundleLimit() {
            if (type == Type.SMS) {
                if (periodicity != Periodicity.MONTHLY && periodicity != Periodicity.DAILY) {
                    throw new IllegalArgumentException(
                        "Limit SMS must have Periodicity " + Periodicity.MONTHLY + " (MONTHLY)"
                            + " or " + Periodicity.DAILY + " (DAILY)"
                            + ", found " + periodicity);
                }
            }
            if (type == Type.DATA) {
                if (periodicity != Periodicity.MONTHLY && periodicity != Periodicity.DAILY && periodicity != Periodicity.PER_MB) {
                    throw new IllegalArgumentException(
                        "Limit DATA must have Periodicity " + Periodicity.DAILY + " (DAILY)"
                            + " or  " + Periodicity.MONTHLY + " (MONTHLY)"
                            + " or " + Periodicity.PER_MB + " (PER_MB)"
                            + ", found " + periodicity);
                }
            }
            if (type == Type.CALL) {
                if (periodicity != Periodicity.DAILY && periodicity != Periodicity.MONTHLY && periodicity != Periodicity.PER_CALL) {
                    throw new IllegalArgumentException(
                        "Limit CALL must have Periodicity " + Periodicity.DAILY + " (DAILY)"
                            + " or " + Periodicity.MONTHLY + " (MONTHLY)"
                            + " or " + Periodicity.PER_CALL + " (PER_CALL)"
                            + ", found " + periodicity);
                }
            }
        }

        /**
         * Call and SMS prices throw unless periodicity is UNIT. A data price outside daily, unit
         * or per MB is only logged and still passes.
         */
        private void validatePriceLimit() {
            if ((type == Type.Price.CALL || type == Type.Price.SMS)
                && periodicity != Periodicity.UNIT) {
                throw new IllegalArgumentException(
                    "Price CALL or SMS, found " + type
                        + " must have Periodicity " + Periodicity.UNIT + " (UNIT)"
                        + ", found " + periodicity);
            }
            if (type == Type.Price.DATA) {
                if (!(periodicity == Periodicity.DAILY || periodicity == Periodicity.UNIT || periodicity == Periodicity.PER_MB)) {
                    Timber.e("Price DATA must have Periodicity DAILY(1) or UNIT(0), but receive %s", periodicity);
                }
            }
        }

        /**
         * Periodicity is checked first, so a builder missing both values reports periodicity. Any
         * type outside the six listed throws with the same message, including SHARED_UNITS and the
         * unset INVALID.
         */
        protected void validate() {
            if (periodicity == INVALID) {
                throw new IllegalArgumentException("periodicity is mandatory to set");
            }
            switch (type) {
                case Type.CALL:
                case Type.SMS:
                case Type.DATA:
                    validateBundleLimit();
                    break;

                case Type.Price.CALL:
                case Type.Price.SMS:
                case Type.Price.DATA:
                    validatePriceLimit();
                    break;

                default:
                    throw new IllegalArgumentException("type is mandatory to set");
            }
        }

        @Override
        public abstract T build();
    }

    /**
     * Short keys used by the Gson SerializedName annotations. Changing one changes the JSON
     * format, and data written under the old key no longer maps to the field.
     */
    public static final class Json {

        public static final String PERIODICITY = "p";
        public static final String BLOCK_NEXT = "bn";
        public static final String BLOCK_START = "bs";
        public static final String CALLS = "c";
        public static final String CARRIER_TO = "ct";
        public static final String DESTINATIONS = "d";
        public static final String ID = "i";
        public static final String MB = "mb";

        public static final String MINUTES = "m";
        public static final String PRICE_CALL_SETUP = "pcs";
        public static final String PRICE_MINUTE = "pm";
        public static final String PRICE_SMS = "ps";
        public static final String PRICE_MB = "pmb";
        public static final String PRICE_COMBINATION = "pc";
        public static final String QUOTA = "q";
        public static final String SMS = "s";
        public static final String TYPE = "t";
        public static final String IS_COMBINED = "ic";
        public static final String IS_BARRING = "is_barring";
    }

    /**
     * PER_CALL and PER_MB share value 3, so periodicity alone cannot tell them apart; isPerCall
     * and isPerMB both accept it.
     */
    public static class Periodicity {

        public static final int UNIT = 0;
        public static final int DAILY = 1;
        public static final int MONTHLY = 2;
        public static final int PER_CALL = 3;
        public static final int PER_MB = 3;

    }

    /**
     * Limit types 1 to 3 and 7, price types 4 to 6. The billing sort ranks them through its own
     * list rather than by these numbers.
     */
    public static class Type {

        public static final int CALL = 1;
        public static final int DATA = 3;
        public static final int SMS = 2;
        public static final int SHARED_UNITS = 7;

        public static class Price {

            public static final int CALL = 4;
            public static final int DATA = 6;
            public static final int SMS = 5;
        }
    }

    /**
     * Column names used both in the field annotations and in the query builders, so they must
     * match the table schema. is_barring is the column that addBarringField adds.
     */
    public static class Field {

        public static final String CARRIER_TO = "id_carrier_to";
        public final static String PERIODICITY = "periodicity";
        public final static String TYPE = "type";
        public final static String MB = "mb";
        public final static String DESTINATIONS = "destinations";
        public final static String MINUTES = "minutes";
        public final static String PRICE_CALL_SETUP = "price_call_setup";
        public final static String PRICE_SMS = "price_sms";
        public final static String PRICE_MB = "price_mb";
        public final static String PRICE_MINUTE = "price_minute";
        public final static String BLOCK_START = "block_start";
        public final static String BLOCK_NEXT = "block_next";
        public final static String IS_COMBINED = "is_combined";
        public final static String PRICE_COMBINATION = "price_combination";
        public static final String IS_BARRING = "is_barring";
    }

    /**
     * Query and sort helper bound to one DAO. getAllPlanLimits builds its SQL from the table and
     * column names set through the setters, so those must be set before it runs. The other queries
     * use only the DAO, the relation classes or the current account.
     */
    public static class Do<LIMIT extends BaseLimit> {

        private String relationPlanLimitPeriodFieldLimitId;
        private String relationPlanLimitPeriodFieldPlanId;
        private String tableLimit;
        private String relationPlanLimitPeriodFieldPeriodId;
        private String tableRelationPlanLimitPeriod;
        private RuntimeExceptionDao<LIMIT, Integer> dao;

        public Do(Class<LIMIT> clazz) {
            // Takes the DAO from the DatabaseHelper singleton once at construction and reuses it
            // for every query.
            dao = DatabaseHelper.getInstance().getRuntimeExceptionDao(clazz);
        }

        public void addBarringField() {
            // Adds is_barring with default 0 to the table named limit. SQLite rejects adding a
            // column that already exists, so this succeeds only once per database, and ORMLite's
            // RuntimeExceptionDao rethrows the failure unchecked.
            dao.executeRawNoArgs("ALTER TABLE `limit` ADD COLUMN `is_barring` INTEGER DEFAULT (0)");
        }

        /**
         * Becomes true at the first limit whose carrier id is positive and stops scanning there. A
         * null list, an empty list, or carriers such as -1 and -4 give false.
         */
        public boolean anyCarrierToDependence(List<LIMIT> limits) {
            boolean any = false;
            if (limits != null) {
                for (int i = 0, size = limits.size(); !any && i < size; i++) {
                    BaseLimit limit = limits.get(i);
                    Carrier carrier = limit.getCarrierTo();
                    if (carrier != null && carrier.getId() > 0) {
                        any = true;
                    }
                }
            }
            return any;
        }

        /**
         * Matches by id, not by object identity, and stops at the first match. The array must not
         * be null because its size is read directly.
         */
        public boolean existLimitInArray(BaseLimit limi, List<LIMIT> array) {
            boolean find = false;
            int limitArrayCount = array.size();
            for (int i = 0; i < limitArrayCount && !find; i++) {
                BaseLimit limitAr = array.get(i);
                if (limitAr.getId() == limi.getId()) {
                    find = true;
                }
            }
            return find;
        }

        public List<LIMIT> getAllLimitsWithAnyTypeBarring() {
            // Starts from the immutable empty list, so a failed query returns an empty list that
            // rejects additions instead of throwing.
            List<LIMIT> list = Collections.emptyList();
            try {
                list = dao.queryBuilder().where().eq(Field.IS_BARRING, HAVE_BARRING).query();
            } catch (SQLException e) {
                Timber.e(e, "SQLException in getAllLimitsWithAnyTypeBarring");
            }

            return list;
        }

        public List<BaseLimit> getAllPlanLimits(int planId) throws SQLException {
            // Joins the relation table to the limit table and keeps distinct limit rows for one
            // plan, ordered by type and then id. The plan id is bound as a parameter, while the
            // table and column names are concatenated, so an unset name appears in the SQL as
            // null.
            String query = "SELECT DISTINCT L.* FROM " + tableRelationPlanLimitPeriod + " R"
                + " left join \"" + tableLimit + "\" L on R." + relationPlanLimitPeriodFieldLimitId
                + " = L._id WHERE " + relationPlanLimitPeriodFieldPlanId + " = ?";
            query += " order by L.type, L._id";
            String[] args = new String[] {String.valueOf(planId)};
            // The raw row mapper builds LIMIT objects from the L.* columns by name.
            GenericRawResults<LIMIT> rawResults = dao.queryRaw(query, dao.getRawRowMapper(), args);
            List<LIMIT> limits = null;

            try {
                limits = rawResults.getResults();
                rawResults.close();
            } catch (IOException e) {
                Timber.e(e, "Error to get limits");
            }

            // Returns null when reading the results fails with IOException; otherwise it returns
            // the mapped list viewed as BaseLimit.
            return (List<BaseLimit>) limits;
        }

        /**
         * Returns the first data price of the plan in unspecified order because field is null.
         * Returns null when there is none or the query throws SQLException, which is logged with
         * the plan id.
         */
        public BaseLimit getDataPriceByPlanId(BasePlan plan) {
            List<BaseLimit> limits = null;
            try {
                limits = getLimitOfPlanByTypeOrderByField(Type.Price.DATA, plan, null);
            } catch (SQLException e) {
                Timber.e(e, "error to getDataPriceByPlanId -> %s", plan.getId());
            }

            BaseLimit limit = null;
            if (limits != null && !limits.isEmpty()) {
                limit = limits.get(0);
            }
            return limit;
        }

        /**
         * Defaults to ascending order.
         */
        public List<BaseLimit> getLimitOfPlanByTypeOrderByField(int type, BasePlan plan, String field) throws SQLException {
            return getLimitOfPlanByTypeOrderByField(type, plan, field, true);
        }

        /**
         * For each relation row of a custom plan, refreshes the row so its limit reference is
         * loaded, then refreshes the limit before adding it. The order follows getAllByPlan's
         * field and asc. A limit linked through several rows is added once per row.
         */
        @SuppressWarnings("unchecked")
        public List<BaseLimit> getLimitsOfCustomPlan(ArrayList<Integer> typesLimits,
                                                     BasePlan plan,
                                                     String field,
                                                     boolean asc) {

            List<CustomRelationPlanLimitPeriod> customRelationPlanLimitPeriodList =
                CustomRelationPlanLimitPeriod.utils().getAllByPlan(typesLimits, plan, field, asc);

            List<BaseLimit> limits = new ArrayList<>(customRelationPlanLimitPeriodList.size());
            CustomLimit limit;
            for (CustomRelationPlanLimitPeriod customRelationPlanLimitPeriod : customRelationPlanLimitPeriodList) {
                customRelationPlanLimitPeriod.refresh();
                limit = customRelationPlanLimitPeriod.getLimit();
                limit.refresh();
                limits.add(limit);
            }
            return limits;
        }

        /**
         * Same flow as the custom variant, except the relation row itself is not refreshed and
         * only the limit is.
         */
        @SuppressWarnings("unchecked")
        public List<BaseLimit> getLimitsOfPlan(ArrayList<Integer> typesLimits,
                                               BasePlan plan,
                                               String field,
                                               boolean asc) {

            List<RelationPlanLimitPeriod> relationPlanLimitPeriodList =
                RelationPlanLimitPeriod.utils().getAllByPlan(typesLimits, plan, field, asc);

            List<BaseLimit> limits = new ArrayList<>(relationPlanLimitPeriodList.size());
            Limit limit;
            for (RelationPlanLimitPeriod relationPlanLimitPeriod : relationPlanLimitPeriodList) {
                limit = relationPlanLimitPeriod.getLimit();
                limit.refresh();
                limits.add(limit);
            }
            return limits;
        }

        @SuppressWarnings("unchecked")
        public List<BaseLimit> getMonthlyLimitsOfPlanByTypeOrderByField(int type, BasePlan plan,
                                                                        String typePriceAsc, boolean asc)
            throws SQLException {
            // CALL and SMS also collect shared-unit limits. Example: type SMS queries types [2,
            // 7], while DATA queries only [3].
            ArrayList<Integer> typesLimits = new ArrayList<>();

            switch (type) {
                case Type.CALL:
                    typesLimits.add(Type.CALL);
                    //Add shared limit
                    typesLimits.add(Type.SHARED_UNITS);
                    break;
                case Type.SMS:
                    typesLimits.add(Type.SMS);
                    //Add shared limit
                    typesLimits.add(Type.SHARED_UNITS);
                    break;
                default:
                    typesLimits.add(type);
                    break;
            }

            List<BaseLimit> limits;

            // Custom plans read through CustomRelationPlanLimitPeriod and others through
            // RelationPlanLimitPeriod. The monthly filtering and ordering happen inside those
            // classes.
            if (plan.isCustomPlan()) {
                limits = (List) CustomRelationPlanLimitPeriod.utils()
                    .getMonthlyLimitsByPlanId(typesLimits, plan, typePriceAsc, asc);
            } else {
                limits = (List) RelationPlanLimitPeriod.utils()
                    .getMonthlyLimitsByPlanId(typesLimits, plan, typePriceAsc, asc);
            }

            return limits;
        }

        /**
         * Filters on type equal to limitType and on the amount column lying between minLimit and
         * maxLimit, both ends inclusive under SQL BETWEEN. An SQLException is logged, and the
         * builder is returned as far as it was built.
         */
        public QueryBuilder<LIMIT, Integer> getQueryBuilderForLimitBetween(int minLimit,
                                                                           int maxLimit,
                                                                           int limitType) {

            QueryBuilder<LIMIT, Integer> limitQueryBuilder = dao.queryBuilder();
            try {
                Where<LIMIT, Integer> where = limitQueryBuilder.where();
                where.eq(Field.TYPE, limitType);
                where.and();
                where.between(getFieldForQueryByLimitType(limitType), minLimit, maxLimit);
            } catch (SQLException e) {
                Timber.e(e, "Error to getQueryBuilderForLimitBetween");
            }

            return limitQueryBuilder;
        }

        /**
         * Inclusive variant: amount greater than or equal to limitValue, plus unlimited rows.
         */
        public QueryBuilder<LIMIT, Integer> getQueryBuilderForLimitGreaterOrEqualThan(
            int limitValue, int type) {
            return getQueryBuilderForLimitGreaterOrEqualThan(limitValue, type, true);
        }

        /**
         * Strict variant: amount greater than limitValue, plus unlimited rows.
         */
        public QueryBuilder<LIMIT, Integer> getQueryBuilderForLimitGreaterThan(int limitValue,
                                                                               int type) {
            return getQueryBuilderForLimitGreaterOrEqualThan(limitValue, type, false);
        }

        /**
         * Defaults to ascending order.
         */
        public QueryBuilder<?, Integer> getQueryBuilderOrderByField(String order) {
            return getQueryBuilderOrderByField(order, true);
        }

        /**
         * Compares ids against the current plan's getLimits(false), stopping at the first match.
         * Returns false when there is no current plan.
         */
        public boolean isCurrentUserLimitSelected(LIMIT limitSelected) {
            BasePlan actualPlan = WeplanAccount.getCurrentPlan();
            List<?> actualLimits = null;
            int actualLimitsCount = 0;
            boolean find = false;

            if (actualPlan != null) {
                actualLimits = actualPlan.getLimits(false);
                actualLimitsCount = actualLimits.size();
                for (int i = 0; i < actualLimitsCount && !find; i++) {
                    BaseLimit actualLimit = (BaseLimit) actualLimits.get(i);
                    if (actualLimit.getId() == limitSelected.getId()) {
                        find = true;
                    }
                }
            }

            return find;
        }

        /**
         * These setters store the names that getAllPlanLimits concatenates into its SQL and return
         * this for chaining.
         */
        public Do<LIMIT> setRelationPlanLimitPeriodFieldLimitId(String field) {
            this.relationPlanLimitPeriodFieldLimitId = field;
            return this;
        }

        public Do<LIMIT> setRelationPlanLimitPeriodFieldPeriodId(String field) {
            this.relationPlanLimitPeriodFieldPeriodId = field;
            return this;
        }

        public Do<LIMIT> setRelationPlanLimitPeriodFieldPlanId(String field) {
            this.relationPlanLimitPeriodFieldPlanId = field;
            return this;
        }

        public Do<LIMIT> setTableLimit(String s) {
            this.tableLimit = s;
            return this;
        }

        public Do<LIMIT> setTableRelationPlanLimitPeriod(String relationPlanLimitPeriod) {
            this.tableRelationPlanLimitPeriod = relationPlanLimitPeriod;
            return this;
        }

        /**
         * Sorts in place by type rank, then periodicity rank, then carrier id from highest to
         * lowest. Type rank runs shared units, call, SMS, data, then call, SMS and data prices;
         * periodicity rank runs monthly, daily, per call, unit. Example: a monthly call limit to
         * carrier 5 precedes one to carrier -1, both precede a daily call limit, and all precede
         * any SMS limit.
         */
        public List<LIMIT> sortLimitsForBilling(List<LIMIT> limits) {
            if (limits != null) {
                final List<Integer> limitTypeFactoring = Arrays.asList(Type.SHARED_UNITS, Type.CALL,
                    Type.SMS, Type.DATA, Type.Price.CALL, Type.Price.SMS, Type.Price.DATA);
                // PER_MB shares the value 3 with PER_CALL, so per-MB entries take the per-call
                // rank. An unlisted code gets index -1 and ranks ahead of every listed one.
                final List<Integer> periodicityFactoring =
                    Arrays.asList(Periodicity.MONTHLY, Periodicity.DAILY, Periodicity.PER_CALL,
                        Periodicity.UNIT);

                Collections.sort(limits, new Comparator<LIMIT>() {
                    @Override
                    public int compare(LIMIT limit1, LIMIT limit2) {
                        int typeA = limitTypeFactoring.indexOf(limit1.getType());
                        int typeB = limitTypeFactoring.indexOf(limit2.getType());

                        int periodicityA = periodicityFactoring.indexOf(limit1.getPeriodicity());
                        int periodicityB = periodicityFactoring.indexOf(limit2.getPeriodicity());

                        return typeA < typeB || typeA == typeB
                            && (periodicityA < periodicityB || periodicityA == periodicityB
                            && limit1.getCarrierTo().getId() >= limit2.getCarrierTo()
                            .getId()) ? -1 : 1;
                    }
                });
            }
            return limits;
        }

        /**
         * Uses the same type-only comparator as the static sortBaseLimitsForCarrierToDependence,
         * applied to a list of the concrete type.
         */
        public List<LIMIT> sortLimitsForCarrierToDependence(List<LIMIT> limits) {
            if (limits != null) {
                Collections.sort(limits, new Comparator<LIMIT>() {
                    @Override
                    public int compare(LIMIT limit1, LIMIT limit2) {
                        return limit1.getType() != Type.SHARED_UNITS
                            && limit1.getType() <= limit2.getType()
                            ? 1 : -1;//Compare type
                    }
                });
            }
            return limits;
        }

        /**
         * Sorts in place. compare gives 1, placing A after B, when A's carrier is -4, or when B's
         * is not -4 and A's id is at least B's. The result moves carrier -4 toward the end and
         * puts the others in ascending id. Example: carriers 3, -4, -1 become -1, 3, -4.
         */
        public List<?> sortListRestCarrierToAtTheEnd(List<? extends BaseLimit> myBaseLimitArray) {
            if (myBaseLimitArray != null) {
                Collections.sort(myBaseLimitArray, new Comparator<BaseLimit>() {
                    @Override
                    public int compare(BaseLimit limitA, BaseLimit limitB) {

                        Carrier carrierA = limitA.getCarrierTo();
                        Carrier carrierB = limitB.getCarrierTo();

                        return carrierA != null && carrierA.getId() == -4
                            || (carrierB == null || carrierB.getId() != -4) && (
                            carrierA != null && carrierB != null && carrierA.getId() >= carrierB.getId()) ? 1 : -1;
                    }
                });
            }
            return myBaseLimitArray;
        }

        /**
         * Always filters by type. For limitValue 0 or above, it adds amount at least limitValue
         * (or above it when orEqual is false) OR amount equal to UNLIMITED, so unlimited rows are
         * included. For limitValue equal to UNLIMITED it keeps only unlimited rows; any other
         * negative value keeps only the type filter. Example: value 500, DATA, strict gives type 3
         * and mb above 500 or mb -9.
         */
        private QueryBuilder<LIMIT, Integer> getQueryBuilderForLimitGreaterOrEqualThan(
            int limitValue, int type, boolean orEqual) {

            QueryBuilder<LIMIT, Integer> queryBuilder = dao.queryBuilder();

            try {
                Where<LIMIT, Integer> where = queryBuilder.where();
                where.eq(BaseLimit.Field.TYPE, type);
                if (limitValue > -1) {
                    if (orEqual) {
                        where.and(
                            where,
                            where.ge(getFieldForQueryByLimitType(type), limitValue).or().eq(
                                getFieldForQueryByLimitType(type), UNLIMITED));
                    } else {
                        where.and(
                            where,
                            where.gt(getFieldForQueryByLimitType(type), limitValue).or().eq(
                                getFieldForQueryByLimitType(type), UNLIMITED));
                    }
                } else if (limitValue == UNLIMITED) {
                    where.and();
                    where.eq(BaseLimit.getFieldForQueryByLimitType(type), limitValue);
                }
            } catch (IllegalStateException | SQLException e) {
                // Errors from building the clauses are logged, and the builder is returned with
                // whatever clauses were added.
                Timber.e(e, "Error getQueryBuilderForLimitGreaterOrEqualThan");
            }

            return queryBuilder;
        }


        public List<BaseLimit> getLimitOfPlanByTypeOrderByField(int type, BasePlan plan, String field,
                                                                boolean asc)
            throws SQLException {

            // CALL and SMS also include shared-unit limits, e.g. CALL queries [1, 7]; other types
            // query only themselves.
            ArrayList<Integer> typesLimits = new ArrayList<>();

            switch (type) {
                case BaseLimit.Type.CALL:
                    typesLimits.add(Type.CALL);
                    //Add shared limit
                    typesLimits.add(Type.SHARED_UNITS);
                    break;

                case BaseLimit.Type.SMS:
                    typesLimits.add(Type.SMS);
                    //Add shared limit
                    typesLimits.add(Type.SHARED_UNITS);
                    break;

                default:
                    typesLimits.add(type);
                    break;
            }

            List<BaseLimit> limits;

            // Custom plans go through getLimitsOfCustomPlan, which also refreshes each relation
            // row. Other plans go through getLimitsOfPlan. field and asc pass through unchanged.
            if (plan.isCustomPlan()) {
                limits = (List) getLimitsOfCustomPlan(typesLimits, plan, field, asc);
            } else {
                limits = (List) getLimitsOfPlan(typesLimits, plan, field, asc);
            }

            return limits;
        }

        public QueryBuilder<?, Integer> getQueryBuilderOrderByField(String order, boolean asc) {
            // TextUtils.isEmpty treats null and the empty string alike, and both give an unordered
            // builder.
            if (!TextUtils.isEmpty(order)) {
                return dao.queryBuilder().orderBy(order, asc);
            } else {
                return dao.queryBuilder();
            }
        }
    }

}
