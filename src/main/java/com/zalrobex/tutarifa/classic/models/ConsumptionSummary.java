/*
 * Builds a priced snapshot of one line plan's usage over a billing interval. The Builder
 * constructor refreshes the plan and, in that same step, collects sent calls, sent SMS, mobile and
 * Wi‑Fi bytes and VoIP records. It prices them in cents, raises the total to the plan's minimum
 * consumption and subtracts any discount. build() then checks the device identity and interval and
 * copies the values into the nested Arpu, Billing and Voip holders, which toJSONObject serializes
 * through Gson. getCreditLeft builds a second summary from the last credit adjustment up to now
 * and subtracts its taxed cost from the credit the top-up repository reports.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.GetBilledInternetConsumption;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.GetInternetConsumption;
import com.zalrobex.tutarifa.clean.repository.top_up.TopUpRepositoryFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Instances come only from Builder.build(), so every field is set once in the private constructor
 * and not changed afterwards.
 */
public class ConsumptionSummary {

    @Expose
    @SerializedName("idRelationLinePlan")
    private int idRelationLinePlan;

    @Expose
    @SerializedName("arpu")
    private Arpu arpu;

    @Expose
    @SerializedName("billing")
    private Billing billing;

    @Expose
    @SerializedName("voip")
    private Voip voip;

    @Expose
    @SerializedName("discount")
    private double discount;

    private double discountInCents;

    @Expose
    @SerializedName("calls")
    private int calls;

    @Expose
    @SerializedName("minutes")
    private int minutes;

    @Expose
    @SerializedName("sms")
    private int sms;

    @Expose
    @SerializedName("mobileMb")
    private double mobileMb;

    @Expose
    @SerializedName("wifiMb")
    private double wifiMb;


    /**
     * Rebuilds the interval from the millis stored in Billing; Joda's Interval rejects an end
     * earlier than the start.
     */
    private Interval getBillingPeriod() {
        return new Interval(billing.billingPeriodFrom, billing.billingPeriodTo);
    }

    public double getArpuCalls() {
        return arpu.arpuCalls;
    }

    public double getArpuCallsInCents() {
        return arpu.arpuCallsInCents;
    }

    public double getArpuInCentsWithDiscount() {
        return arpu.arpuInCentsWithDiscount;
    }

    public double getArpuInternet() {
        return arpu.arpuInternet;
    }

    public double getArpuInternetInCents() {
        return arpu.arpuInternetInCents;
    }

    public double getArpuSms() {
        return arpu.arpuSms;
    }

    public double getArpuSmsInCents() {
        return arpu.arpuSmsInCents;
    }

    public double getArpuWithDiscount() {
        return arpu.arpuWithDiscount;
    }

    public int getCalls() {
        return calls;
    }

    /**
     * The result is 0 when there is no adjustment, or when the adjustment is not strictly earlier
     * than now, because only then is the interval below constructed.
     */
    public double getCreditLeft() {
        // The repository is searched from epoch zero to now for the most recent adjustment, and
        // the result is cast to TopUp.
        TopUp creditLeftAdjustment = (TopUp) TopUpRepositoryFactory.createTopUpRepository()
                .getLastCreditLeftAdjustment(0L, DateTime.now().getMillis());
        long now = DateTime.now().getMillis();
        double creditLeft = 0;

        if (creditLeftAdjustment != null && creditLeftAdjustment.getTopUpDatetimeMillis() < now) {
            // The guard above keeps the start before the end, which Joda's Interval requires.
            Interval interval = new Interval(creditLeftAdjustment.getTopUpDatetimeMillis(), now);
            // A new repository instance is created for this call; the credit covers the adjustment
            // plus top-ups inside the interval.
            creditLeft = TopUpRepositoryFactory.createTopUpRepository()
                    .getCreditLeftWithTopUpsOnInterval(interval.getStartMillis(), interval.getEndMillis());

            RelationLinePlan relationLinePlan = RelationLinePlan.getById(this.idRelationLinePlan);
            // Building a summary here re-queries calls, SMS, internet and VoIP for the
            // adjustment-to-now interval, so each call to getCreditLeft repeats the whole Builder
            // computation.
            ConsumptionSummary.Builder builder = new ConsumptionSummary.Builder(relationLinePlan, interval);
            // getArpuWithDiscount is in currency units, not cents, so the taxed value is
            // comparable with creditLeft.
            double arpuWithDiscountWithTaxes = Utils.priceWithTaxes(builder.build().getArpuWithDiscount());

            // This is the period of the summary this method is called on, not the adjustment
            // interval just used.
            Interval intervalBilling = getBillingPeriod();

            long consumptionStartMillis = intervalBilling.getStartMillis();
            long consumptionEndMillis = intervalBilling.getEndMillis();

            long topUpTimestamp = creditLeftAdjustment.getTopUpDatetimeMillis();

            // Subtract the quota when the adjustment falls inside the billing period
            if (topUpTimestamp >= consumptionStartMillis &&
                    topUpTimestamp <= consumptionEndMillis) {
                // The Builder's total always includes the quota, and taxing both sides keeps the
                // subtraction consistent; both bounds are inclusive, so an adjustment exactly at
                // either edge still counts.
                arpuWithDiscountWithTaxes -= Utils.priceWithTaxes(relationLinePlan.getQuota());
            }

            Timber.d("creditLeft %s - arpuWithDiscountWithTaxes %s", creditLeft, arpuWithDiscountWithTaxes);
            // For example, a credit of 20.0 and a taxed cost of 8.5 leave 11.5; the result may be
            // negative.
            creditLeft -= arpuWithDiscountWithTaxes;
        }

        return creditLeft;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDiscountInCents() {
        return discountInCents;
    }

    /**
     * The Formatted getters apply taxes to the cents value and pass true to formatPriceInCents.
     */
    public String getFormattedArpuCallsWithTaxes() {
        return Utils.formatPriceInCents(Utils.priceWithTaxes(arpu.arpuCallsInCents), true);
    }

    public String getFormattedArpuInternetWithTaxes() {
        return Utils.formatPriceInCents(Utils.priceWithTaxes(arpu.arpuInternetInCents), true);
    }

    public String getFormattedArpuSmsWithTaxes() {
        return Utils.formatPriceInCents(Utils.priceWithTaxes(arpu.arpuSmsInCents), true);
    }

    public String getFormattedArpuWithDiscountWithTaxes() {
        return Utils.formatPriceInCents(Utils.priceWithTaxes(arpu.arpuInCentsWithDiscount), true);
    }

    public String getFormattedDiscountWithTaxes() {
        return Utils.formatPriceInCents(Utils.priceWithTaxes(discountInCents), true);
    }

    public int getMinutes() {
        return minutes;
    }

    public double getMobileMb() {
        return mobileMb;
    }

    public int getSms() {
        return sms;
    }

    public double getWifiMb() {
        return wifiMb;
    }

    public JSONObject toJSONObject() throws JSONException {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(Integer.class, new JsonSerializer<Integer>() {
                    @Override
                    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
                        if (src <= 0) {
                            return null;
                        } else {
                            return new JsonPrimitive(src);
                        }
                    }
                })
                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                    @Override
                    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                        if (src <= 0) {
                            return null;
                        } else {
                            return new JsonPrimitive(src);
                        }
                    }
                })
                .registerTypeAdapter(Long.class, new JsonSerializer<Long>() {
                    @Override
                    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
                        if (src <= 0) {
                            return null;
                        } else {
                            return new JsonPrimitive(src);
                        }
                    }
                })
                .create();

        // The Gson string is parsed again into an org.json JSONObject, which is where
        // JSONException can arise.
        return new JSONObject(gson.toJson(this));
    }

    /**
     * Falls back to an empty string if JSON conversion fails, so logging a summary never throws.
     */
    @Override
    public String toString() {
        String toString = "";

        try {
            toString = toJSONObject().toString();
        } catch (JSONException ignored) {
        }

        return toString;
    }

    /**
     * relationLinePlan is non-null here because the Builder constructor rejects null, and build()
     * has already checked billingPeriod before this runs.
     */
    private ConsumptionSummary(Builder builder) {
        idRelationLinePlan = builder.relationLinePlan.getId();

        arpu = new Arpu();
        arpu.arpuWithDiscount = builder.arpuWithDiscount;
        arpu.arpuInCentsWithDiscount = builder.arpuInCentsWithDiscount;
        arpu.arpuCalls = builder.arpuCalls;
        arpu.arpuCallsInCents = builder.arpuCallsInCents;
        arpu.arpuSms = builder.arpuSms;
        arpu.arpuSmsInCents = builder.arpuSmsInCents;
        arpu.arpuInternet = builder.arpuInternet;
        arpu.arpuInternetInCents = builder.arpuInternetInCents;
        // arpuVoip is always 0.0 as set by the Builder.
        arpu.arpuVoip = builder.arpuVoip;

        billing = new Billing();
        // The interval is stored as epoch millis so it serializes as two numbers, and
        // getBillingPeriod rebuilds it from them.
        billing.billingPeriodFrom = builder.billingPeriod.getStartMillis();
        billing.billingPeriodTo = builder.billingPeriod.getEndMillis();

        voip = new Voip();
        voip.voipMinutes = builder.voipMinutes;
        voip.voipCalls = builder.voipCalls;
        voip.voipMbMobile = builder.voipMbMobile;
        voip.voipMbWifi = builder.voipMbWifi;
        voip.voipSavingPrices = builder.voipSavingPrices;

        discount = builder.discount;
        discountInCents = builder.discountInCents;
        calls = builder.calls;
        minutes = builder.minutes;
        sms = builder.sms;
        mobileMb = builder.mobileMb;
        wifiMb = builder.wifiMb;
    }

    /**
     * Holds each amount twice: the exposed field in currency units and the unexposed one in cents,
     * the first being the second divided by 100.
     */
    private static class Arpu {

        @Expose
        @SerializedName("withDiscount")
        private double arpuWithDiscount;
        private double arpuInCentsWithDiscount;

        @Expose
        @SerializedName("calls")
        private double arpuCalls;
        private double arpuCallsInCents;

        @Expose
        @SerializedName("sms")
        private double arpuSms;
        private double arpuSmsInCents;

        @Expose
        @SerializedName("internet")
        private double arpuInternet;
        private double arpuInternetInCents;

        @Expose
        @SerializedName("voip")
        private double arpuVoip;

    }

    /**
     * day and timezone are filled by field initializers when the object is created, not from the
     * Builder.
     */
    private static class Billing {

        @Expose
        @SerializedName("day")
        private int day = Billing.getDay();

        @Expose
        @SerializedName("timezone")
        private String timezone = DateTimeZone.getDefault().toString();

        @Expose
        @SerializedName("periodFrom")
        private long billingPeriodFrom;

        @Expose
        @SerializedName("periodTo")
        private long billingPeriodTo;

        private static int getDay() {
            int day = 0;
            RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
            if (relationLinePlan != null) {
                day = relationLinePlan.getBillingDay();
            }
            // 0 means no current plan was found.
            return day;
        }

    }

    private static class Voip {

        @Expose
        @SerializedName("minutes")
        private int voipMinutes;

        @Expose
        @SerializedName("calls")
        private int voipCalls;

        @Expose
        @SerializedName("mobileMb")
        private double voipMbMobile;

        @Expose
        @SerializedName("wifiMb")
        private double voipMbWifi;

        @Expose
        @SerializedName("savingPrice")
        private double voipSavingPrices;

    }

    /**
     * All computation happens in the constructor, so build() only validates and copies. Amounts
     * are accumulated in cents and derived unit values are cents divided by 100.
     */
    public static class Builder {

        /**
         * Selector values for getMegaBytes, matched against MOBILE only; any other value picks the
         * Wi‑Fi bytes.
         */
        private static final int MOBILE = 0;
        private static final int WIFI = 1;

        private final RelationLinePlan relationLinePlan;
        private final Interval billingPeriod;

        private double arpuWithDiscount;
        private double arpuInCentsWithDiscount;
        private double arpuCalls;
        private double arpuCallsInCents;
        private double arpuSms;
        private double arpuSmsInCents;
        private double arpuInternet;
        private double arpuInternetInCents;
        private double arpuVoip;

        private int voipMinutes;
        private int voipCalls;
        private double voipMbMobile;
        private double voipMbWifi;
        private double voipSavingPrices;

        private double discount;
        private double discountInCents;

        private int calls;
        private int minutes;
        private int sms;
        private double mobileMb;
        private double wifiMb;

        public Builder(RelationLinePlan relationLinePlan, Interval billingPeriod) {
            if (relationLinePlan == null)
                throw new IllegalArgumentException("Relation line plan is needed");

            this.relationLinePlan = relationLinePlan;
            // The plan is refreshed before anything reads its quota, active plan or discount, so
            // the figures reflect its stored state.
            this.relationLinePlan.refresh();
            this.billingPeriod = billingPeriod;
            // Runs here rather than in build(), so a Builder that exists has already queried every
            // data source.
            this.createConsumptionSummaryForRelation();
        }

        /**
         * The returned price is used by the caller as a cents amount, covering mobile and roaming
         * traffic from midnight of the period's first day.
         */
        private double calculateArpuInternet(Interval billingPeriod, RelationLinePlan relationLinePlan) {
            return new GetInternetConsumption(relationLinePlan)
                    .getGeneralConsumption(getPeriodWithTimeAtStartOfDay(billingPeriod), ConnectionStat.MOBILE, ConnectionStat.ROAMING)
                    .getPrice();
        }

        /**
         * The first call and SMS arguments (priced with flag true), internet and quota in cents
         * are summed and raised to the plan minimum. The second call and SMS arguments are then
         * added on top of that floor. Example: 300 + 50 + 200 + 1000 = 1550, raised to a 2000
         * minimum, plus 100 from the second call amount gives 2100.
         */
        private double calculateArpuWithoutDiscount(RelationLinePlan relationLinePlan,
                                                    double calculateArpuCalls, double calculateArpuCallsVoip,
                                                    double calculateArpuSms, double calculateArpuSmsVoip,
                                                    double arpuInternet) {
            double arpuWithoutDiscount;
            double quota = Utils.priceToCents(relationLinePlan.getQuota());
            // getActivePlan() must be non-null; the caller checks this before calling.
            double arpuTotal = Utils.priceToCents(relationLinePlan.getActivePlan().getMinimumConsumption());

            arpuWithoutDiscount = calculateArpuCalls + calculateArpuSms + arpuInternet + quota;
            arpuWithoutDiscount = (arpuWithoutDiscount > arpuTotal) ?
                    arpuWithoutDiscount : arpuTotal;
            arpuWithoutDiscount += calculateArpuCallsVoip + calculateArpuSmsVoip;

            return arpuWithoutDiscount;
        }

        /**
         * A fixed quantity wins over a percentage. The quantity is multiplied by 100 to turn units
         * into cents, for example 5 becomes 500. A percentage applies to the cents total, so 10 on
         * 2100 gives 210. With no discount object, or neither value positive, the result is 0.
         */
        private double calculateDiscount(double arpu) {
            double discount = 0.0;

            Discount discountObject = Discount.getByRelation(relationLinePlan);

            if (discountObject != null) {
                if (discountObject.getQuantity() > 0) {
                    discount = discountObject.getQuantity() * 100;
                } else if (discountObject.getPercentage() > 0) {
                    discount = (discountObject.getPercentage() * arpu) / 100;
                }
            }

            return discount;
        }

        private void createConsumptionSummaryForRelation() {
            // All four queries run before the plan check below, so a missing active plan still
            // costs the full data reads.
            List<Call> calls = getSentCalls(billingPeriod);
            List<Sms> sms = getSentSms(billingPeriod);
            double mobileMb = getMobileMb(billingPeriod);
            double wifiMb = getWifiMb(billingPeriod);

            List<VoipConsumption> allVoipConsumption = getVoipConsumption(billingPeriod, relationLinePlan);

            double calculateArpuCallsInCents = 0.0;
            double calculateArpuCallsVoip = 0.0;

            int numberOfCalls = 0;
            int minutes = 0;
            // A null or empty call list leaves the count, minutes and both prices at zero.
            if (calls != null && !calls.isEmpty()) {
                numberOfCalls = calls.size();
                minutes = getMinutes(calls);

                // The same list is priced twice, with flag true and with flag false, and the two
                // results enter the ARPU formula at different stages.
                calculateArpuCallsInCents = Call.calculatePriceInCents(calls, true);
                calculateArpuCallsVoip = Call.calculatePriceInCents(calls, false);
            }

            // The reported calls ARPU is the sum of both pricings, unlike the split passed to
            // calculateArpuWithoutDiscount.
            double calculateArpuCalls = calculateArpuCallsInCents + calculateArpuCallsVoip;

            double calculateArpuSmsInCents = 0.0;
            double calculateArpuSmsVoip = 0.0;

            int numberOfSms = 0;
            if (sms != null && !sms.isEmpty()) {
                numberOfSms = sms.size();

                calculateArpuSmsInCents = Sms.calculatePriceInCents(sms, true);
                calculateArpuSmsVoip = Sms.calculatePriceInCents(sms, false);
            }

            double calculateArpuSms = calculateArpuSmsInCents + calculateArpuSmsVoip;

            // Thrown here because calculateArpuWithoutDiscount dereferences the active plan for
            // its minimum consumption.
            if (relationLinePlan.getActivePlan() == null)
                throw new NullPointerException("Plan is null");

            double arpuInternetInCents = calculateArpuInternet(billingPeriod, relationLinePlan);

            double arpuWithoutDiscount = calculateArpuWithoutDiscount(relationLinePlan,
                    calculateArpuCallsInCents, calculateArpuCallsVoip,
                    calculateArpuSmsInCents, calculateArpuSmsVoip,
                    arpuInternetInCents);

            double discountInCents = calculateDiscount(arpuWithoutDiscount);
            // The discount is taken after the minimum-consumption floor, so it can bring the total
            // below the plan minimum.
            double arpuInCentsWithDiscount = arpuWithoutDiscount - discountInCents;

            this.arpuWithDiscount = arpuInCentsWithDiscount / 100;
            this.arpuInCentsWithDiscount = arpuInCentsWithDiscount;

            this.arpuCalls = calculateArpuCalls / 100;
            this.arpuCallsInCents = calculateArpuCalls;

            this.arpuSms = calculateArpuSms / 100;
            this.arpuSmsInCents = calculateArpuSms;

            this.arpuInternet = arpuInternetInCents / 100;
            this.arpuInternetInCents = arpuInternetInCents;

            this.discount = discountInCents / 100;
            this.discountInCents = discountInCents;

            this.calls = numberOfCalls;
            this.minutes = minutes;
            this.sms = numberOfSms;
            // Byte counts are divided by 1048576 (2^20), so 5242880 bytes becomes 5.0.
            this.mobileMb = mobileMb / 1048576.0;
            this.wifiMb = wifiMb / 1048576.0;

            this.arpuVoip = 0.0;
            // allVoipConsumption must be non-null from here on: size() and getMegaBytes use it
            // without a null check.
            this.voipMinutes = getVoipMinutes(allVoipConsumption);
            this.voipCalls = allVoipConsumption.size();
            this.voipMbMobile = getMegaBytes(allVoipConsumption, MOBILE);
            this.voipMbWifi = getMegaBytes(allVoipConsumption, WIFI);
            this.voipSavingPrices = getSavingPrices(allVoipConsumption);
        }

        /**
         * Sums bytes of the chosen type, skipping null entries, before converting the total once
         * with Utils.calculateMBFromBytes.
         */
        private double getMegaBytes(List<VoipConsumption> allConsumption, int connectionTypeValue) {
            double totalMb = 0;
            Double mb;
            for (VoipConsumption item : allConsumption) {
                mb = ((connectionTypeValue == MOBILE) ? item.getMobileBytes() : item.getWifiBytes());

                if (mb != null) {
                    totalMb += mb;
                }
            }
            return Utils.calculateMBFromBytes(totalMb);
        }

        /**
         * Integer division drops partial minutes from the total, so 150 billed seconds give 2, not
         * 3.
         */
        private int getMinutes(List<Call> calls) {
            int totalSeconds = 0;

            for (Call call : calls) {
                totalSeconds += call.getDurationBilling();
            }

            return (totalSeconds / 60);
        }

        /**
         * Uses the billed-consumption use case, while getWifiMb and the internet price use
         * GetInternetConsumption, so the mobile figure can differ from what was priced.
         */
        private double getMobileMb(Interval interval) {
            return new GetBilledInternetConsumption(relationLinePlan)
                    .getGeneralConsumption(getPeriodWithTimeAtStartOfDay(interval), ConnectionStat.MOBILE, ConnectionStat.ROAMING)
                    .getBytes();
        }

        /**
         * Moves only the start back to midnight in its own zone, for example 14:30 becomes 00:00
         * the same day; the end is kept as given.
         */
        private Interval getPeriodWithTimeAtStartOfDay(Interval period) {
            return new Interval(period.getStart().withTimeAtStartOfDay(), period.getEnd());
        }

        /**
         * Null saving prices are skipped rather than counted as zero.
         */
        private double getSavingPrices(List<VoipConsumption> allVoipConsumption) {
            double savingPrice = 0.0;
            for (VoipConsumption effectiveVoipConsumption : allVoipConsumption) {
                if (effectiveVoipConsumption.getSavingPrice() != null) {
                    savingPrice += effectiveVoipConsumption.getSavingPrice();
                }
            }
            return savingPrice;
        }

        private List<Call> getSentCalls(Interval billingPeriod) {
            // Only the interval bounds vary; the remaining filter arguments are fixed literals.
            return Call.getAllByParams(billingPeriod.getStartMillis(), billingPeriod.getEndMillis(),
                    -1, -1, false,
                    1, 2);
        }

        private List<Sms> getSentSms(Interval billingPeriod) {
            return Sms.getSentSms(billingPeriod.getStartMillis(), billingPeriod.getEndMillis(),
                    -1, false,
                    1, 2);
        }

        private List<VoipConsumption> getVoipConsumption(Interval billingPeriod, RelationLinePlan relationLinePlan) {
            return VoipConsumption.getAllVoipConsumption(billingPeriod, relationLinePlan);
        }

        /**
         * Tolerates a null list and null durations, which count as 0. The total is divided by 60
         * with truncation, as in getMinutes.
         */
        private int getVoipMinutes(List<VoipConsumption> allVoipConsumption) {
            int totalDuration = 0;

            if (allVoipConsumption != null) {
                Long duration;
                for (VoipConsumption effectiveDurationConsumption : allVoipConsumption) {
                    duration = effectiveDurationConsumption.getDuration();

                    if (duration != null) {
                        totalDuration += duration;
                    }
                }
            }

            return totalDuration / 60;
        }

        private double getWifiMb(Interval interval) {
            return new GetInternetConsumption(relationLinePlan)
                    .getGeneralConsumption(getPeriodWithTimeAtStartOfDay(interval), ConnectionStat.WIFI)
                    .getBytes();
        }

        /**
         * Each call returns a new ConsumptionSummary that copies the values computed in the
         * constructor.
         */
        public ConsumptionSummary build() {
            RelationWeplanDeviceIdentity deviceIdentity = relationLinePlan.getRelationWeplanDevice();

            if (deviceIdentity == null) {
                // Falls back to the current device identity when the plan has none linked.
                deviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
            }

            // Both failure cases end in a thrown NullPointerException after the context below is
            // sent to Crashlytics, so callers must handle a failed build.
            if (deviceIdentity == null || billingPeriod == null) {

                Exception throwable = new Exception("ConsumptionSummary exception");
                FirebaseCrashlytics
                        .getInstance()
                        .setCustomKey("Info::DeviceIdentity",
                                (deviceIdentity != null) ? String.valueOf(deviceIdentity.getId()) : "null");
                // relationLinePlan is never null here because the constructor rejected it, so its
                // creation time can be read.
                FirebaseCrashlytics
                        .getInstance()
                        .setCustomKey("Info::RelationLinePlan::CreateDatetime",
                                new DateTime(relationLinePlan.getCreationDatetime()).toString());
                FirebaseCrashlytics
                        .getInstance()
                        .recordException(throwable);
                throw new NullPointerException("ConsumptionSummary constructor with null object");
            }

            return new ConsumptionSummary(this);
        }


    }

}
