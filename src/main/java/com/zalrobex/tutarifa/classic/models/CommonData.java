/*
 * Collects device, SIM, account and plan data, then serializes it to JSON with short keys for
 * sending. The Builder constructor reads every value from preferences, SIM info, device utilities
 * and the current plan, account and identity relations, with fallbacks when a source is missing.
 * build() validates and keeps all values, while buildWithChangedData() blanks each tracked field
 * that matches the last CommonData returned by Preferences.getLastCommonDataSended(), so only
 * differences remain. toJSONObject() keeps only @Expose fields, and save() hands the object to
 * Preferences.
 */
package com.zalrobex.tutarifa.classic.models;

import android.content.Context;
import android.text.TextUtils;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.AppVersionUtils;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.DeviceUtils;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.MissingResourceException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CommonData {

    @Expose @SerializedName("sim_country_iso") private final String simCountryIso;
    @Expose @SerializedName("carrier") private final String simCarrier;
    @Expose @SerializedName("waid") private final int weplanAccountId;
    @Expose @SerializedName("im") private final String imei;
    @Expose @SerializedName("imsi") private final String imsi;
    @Expose @SerializedName("ssn") private final String simSerialNumber;

    @Expose @SerializedName("pe") private final String permanence;
    @Expose @SerializedName("bd") private final int billingDay;


    @Expose @SerializedName("cd") private final String creationDateTime;
    @Expose @SerializedName("taxes") private final float taxes;
    @Expose @SerializedName("q") private final double quota;
    @Expose @SerializedName("ci") private final String countryIso;

    @Expose @SerializedName("li") private final String languageIso;
    @Expose @SerializedName("dma") private final String deviceManufacturer;
    @Expose @SerializedName("dmo") private final String deviceModel;
    @Expose @SerializedName("osv") private final String androidVersion;
    @Expose @SerializedName("ws") private final String weplanVersion;
    
    @Expose @SerializedName("la") private final String lastAccess;
    @Expose @SerializedName("idp") private final int planId;
    @Expose private final int customPlanId;

    @Expose @SerializedName("ind") private final Discount invoiceDiscount;

    /**
     * Transient, so Gson leaves it out of both toJSONObject() and toString(); it is only used by
     * save().
     */
    private transient Preferences preferences;

    public CommonData(Builder builder) {
        weplanAccountId = builder.weplanAccountId;
        imei = builder.imei;
        imsi = builder.imsi;
        simSerialNumber = builder.simSerialNumber;
        deviceManufacturer = builder.deviceManufacturer;
        deviceModel = builder.deviceModel;
        androidVersion = builder.androidVersion;
        weplanVersion = builder.weplanVersion;
        lastAccess = builder.lastAccess;
        quota = builder.quota;
        countryIso = builder.countryIso;
        languageIso = builder.languageIso;
        taxes = builder.taxes;
        permanence = builder.permanence;
        billingDay = builder.billingDay;
        creationDateTime = builder.creationDateTime;
        planId = builder.planId;
        customPlanId = builder.customPlanId;
        invoiceDiscount = builder.invoiceDiscount;
        preferences = builder.preferences;
        simCountryIso = builder.simCountryIso;
        simCarrier = builder.simCarrier;

        // Logs the full pretty-printed object, including the IMEI, IMSI and SIM serial, at debug
        // level on every construction.
        Timber.d("CommonData Created: %s", this.toString());
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public int getBillingDay() {
        return billingDay;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getCreationDateTime() {
        return creationDateTime;
    }

    public int getCustomPlanId() {
        return customPlanId;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public Discount getInvoiceDiscount() {
        return invoiceDiscount;
    }

    public String getLanguageIso() {
        return languageIso;
    }

    public String getLastAccess() {
        return lastAccess;
    }

    public String getPermanence() {
        return permanence;
    }

    public int getPlanId() {
        return planId;
    }

    public double getQuota() {
        return quota;
    }

    public String getSimCarrier() {
        return simCarrier;
    }

    public String getSimCountryIso() {
        return simCountryIso;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public float getTaxes() {
        return taxes;
    }

    public int getWeplanAccountId() {
        return weplanAccountId;
    }

    public String getWeplanVersion() {
        return weplanVersion;
    }

    /**
     * Requires a builder that got its Preferences, which the Builder constructor always sets.
     */
    public void save() {
        preferences.saveCommonData(this);
    }

    public JSONObject toJSONObject() throws JSONException {
        // The two serializers turn an Integer below -2 or a Float at or under zero into null, and
        // Gson's default drops null members from the output; for example an Integer of -100, the
        // builder's INVALID, maps to null while -2 is written.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(Integer.class, new JsonSerializer<Integer>() {
                    @Override
                    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
                        if (src < -2) return null;
                        return new JsonPrimitive(src);
                    }
                })
                .registerTypeAdapter(Float.class, new JsonSerializer<Float>() {
                    @Override
                    public JsonElement serialize(Float src, Type typeOfSrc, JsonSerializationContext context) {
                        if(src <= 0) return null;
                        return new JsonPrimitive(src);
                    }
                })
                .create();

        // Round-trips through a Gson string into org.json; a malformed string would surface as
        // JSONException.
        return new JSONObject(gson.toJson(this));
    }

    @Override
    public String toString() {
        // Unlike toJSONObject() this ignores @Expose, so every non-transient field appears under
        // its serialized name.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    /**
     * All data is collected in the constructor; callers then choose build() for the full set or
     * buildWithChangedData() for the differences, and the build methods read the builder's fields
     * without re-reading the sources.
     */
    public static class Builder implements IBuilder<CommonData> {

        /**
         * Marks that neither plan id was set; build() uses it to check that at most one of planId
         * and customPlanId is filled.
         */
        private final static int INVALID = -100;

        private Preferences preferences;
        private CommonData lastCommonDataSended;

        private float taxes;
        private String imsi;
        private String simCarrier;
        private String simCountryIso;
        private String simSerialNumber;
        private int weplanAccountId;
        private String imei;
        private String permanence;
        private int billingDay;
        private String creationDateTime;
        private int planId = INVALID;
        private int customPlanId = INVALID;
        private double quota;
        private String deviceManufacturer;
        private String deviceModel;
        private String androidVersion;
        private String weplanVersion;
        private String lastAccess;
        private String countryIso;
        private String languageIso;
        private Discount invoiceDiscount;


        public Builder(Context context) {

            preferences = Preferences.getInstance(context);
            // Baseline for all isXxxChanged() checks; when null, every check returns true and
            // nothing is blanked.
            lastCommonDataSended = preferences.getLastCommonDataSended();

            SIMInfo simInfo = SIMInfo.getInstance();
            // The IMEI comes from SIM 1 when ready, otherwise SIM 2; with neither ready it stays
            // null.
            if (simInfo.isSIM1Ready()) {
                imei = simInfo.getImeiSIM1();
            } else if (simInfo.isSIM2Ready()) {
                imei = simInfo.getImeiSIM2();
            }
            deviceManufacturer = DeviceUtils.getManufacturer();
            deviceModel = DeviceUtils.getModel();
            androidVersion = OSVersionUtils.getAndroidVersion();
            weplanVersion = String.valueOf(AppVersionUtils.getAppVersion(context));
            lastAccess = preferences.getLastAccessApp();
            languageIso = getCurrentLanguageIso();

            RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();

            quota = getCurrentQuota(currentRelationLinePlan);
            permanence = getCurrentPermanence(currentRelationLinePlan);
            billingDay = getCurrentBillingDay(currentRelationLinePlan);
            creationDateTime = getCurrentCreationDateTime(currentRelationLinePlan);

            Discount discount = Discount.getByRelation(currentRelationLinePlan);
            // A discount is copied only when its quantity or percentage is positive; an all-zero
            // discount leaves invoiceDiscount null.
            if (discount != null && (discount.getQuantity() > 0 || discount.getPercentage() > 0)) {
                invoiceDiscount = new Discount.Builder(discount).build();
            }

            // Exactly one of customPlanId and planId gets the plan id depending on isCustomPlan();
            // the other stays INVALID, and with no current plan both stay INVALID, which build()
            // accepts.
            BasePlan plan = WeplanAccount.getCurrentPlan();
            if (plan == null) {
                Timber.w("CurrentPlan of WeplanAccount is null");
            } else {
                if (plan.isCustomPlan()) {
                    customPlanId = plan.getId();
                } else {
                    planId = plan.getId();
                }
            }
            weplanAccountId = getCurrentWeplanAccountId(WeplanAccount.getCurrent());

            RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
            countryIso = getCurrentCountryIso(relationWeplanDeviceIdentity);
            taxes = getCurrentTaxes(relationWeplanDeviceIdentity);

            // Each SIM field below prefers the stored Sim, then SIM 1, then SIM 2, moving on
            // whenever the value is null or empty.
            Sim sim = RelationWeplanDeviceIdentity.getCurrentSim();
            imsi = getCurrentImsi(sim, simInfo);
            simSerialNumber = getCurrentSimSerialNumber(sim, simInfo);
            simCountryIso = getCurrentSimCountryIso(sim, simInfo);
            simCarrier = getCurrentSimCarrier(sim, simInfo);
        }

        /**
         * Zero stands for no current line plan.
         */
        private int getCurrentBillingDay(RelationLinePlan currentRelationLinePlan) {
            return currentRelationLinePlan != null ? currentRelationLinePlan.getBillingDay() : 0;
        }

        private String getCurrentCountryIso(RelationWeplanDeviceIdentity relationWeplanDeviceIdentity) {
            return relationWeplanDeviceIdentity != null ? relationWeplanDeviceIdentity.getCountryIso() : null;
        }

        /**
         * Formats the creation time in milliseconds with the app's format_date_time_hh string;
         * null without a line plan.
         */
        private String getCurrentCreationDateTime(RelationLinePlan currentRelationLinePlan) {
            String timestampToString = null;
            if (currentRelationLinePlan != null) {
                String format = AppWePlan.getInstance().getApplicationContext().getString(R.string.format_date_time_hh);
                timestampToString = DateUtils.MsToDateFormat(currentRelationLinePlan.getCreationDatetime(), format);
            }
            return timestampToString;
        }

        private String getCurrentImsi(Sim sim, SIMInfo simInfo) {

            String currentImsi = null;
            if(sim != null) {
                currentImsi = sim.getImsi();
            }

            // TextUtils.isEmpty treats null and "" alike, so an empty stored IMSI also falls
            // through to the SIM slots; the result is null if all three are empty.
            if(TextUtils.isEmpty(currentImsi)) {
                currentImsi = simInfo.getSubscriberIdSIM1();
            }

            if(TextUtils.isEmpty(currentImsi)) {
                currentImsi = simInfo.getSubscriberIdSIM2();
            }

            return currentImsi;

        }

        /**
         * getISO3Language gives the three-letter code (e.g. "spa" for Spanish) and throws
         * MissingResourceException when the locale has none, in which case null is returned.
         */
        private String getCurrentLanguageIso() {
            try {
                return Locale.getDefault().getISO3Language();
            } catch (MissingResourceException e) {
                Timber.e(e, "Error to obtain the current Language ISO");
            }

            return null;
        }

        private String getCurrentPermanence(RelationLinePlan currentRelationLinePlan) {
            if(currentRelationLinePlan != null) {
                long permanence= currentRelationLinePlan.getPermanence();
                // A zero or negative permanence timestamp means none and yields null instead of a
                // formatted date.
                if(permanence <=0) return null;

                String format = AppWePlan.getInstance().getApplicationContext().getString(R.string.format_date_time_hh);
                return DateUtils.MsToDateFormat(permanence, format);
            }
            return null;
        }

        private double getCurrentQuota(RelationLinePlan currentRelationLinePlan) {
            return currentRelationLinePlan != null ? currentRelationLinePlan.getQuota() : 0d;
        }

        private String getCurrentSimCarrier(Sim sim, SIMInfo simInfo) {

            String currentSimCarrier = null;
            if(sim != null) {
                currentSimCarrier = sim.getCarrier();
            }

            if(TextUtils.isEmpty(currentSimCarrier)) {
                currentSimCarrier = simInfo.getCarrierName1();
            }

            if(TextUtils.isEmpty(currentSimCarrier)) {
                currentSimCarrier = simInfo.getCarrierName2();
            }

            return currentSimCarrier;

        }

        private String getCurrentSimCountryIso(Sim sim, SIMInfo simInfo) {

            String currentSimCountryIso = null;
            if(sim != null) {
                currentSimCountryIso = sim.getCountryIso();
            }

            if(TextUtils.isEmpty(currentSimCountryIso)) {
                currentSimCountryIso = simInfo.getCountryIso1();
            }

            if(TextUtils.isEmpty(currentSimCountryIso)) {
                currentSimCountryIso = simInfo.getCountryIso2();
            }

            return currentSimCountryIso;

        }

        private String getCurrentSimSerialNumber(Sim sim, SIMInfo simInfo) {

            String currentSimUid = null;
            if(sim != null) {
                currentSimUid = sim.getSerialNumber();
            }

            if(TextUtils.isEmpty(currentSimUid)) {
                currentSimUid = simInfo.getSerialNumberSIM1();
            }

            if(TextUtils.isEmpty(currentSimUid)) {
                currentSimUid = simInfo.getSerialNumberSIM2();
            }

            return currentSimUid;

        }

        /**
         * Zero taxes without an identity relation; the Float serializer would map that to null.
         */
        private float getCurrentTaxes(RelationWeplanDeviceIdentity relationWeplanDeviceIdentity) {
            return relationWeplanDeviceIdentity != null ? relationWeplanDeviceIdentity.getTaxes() : 0;
        }

        private int getCurrentWeplanAccountId(WeplanAccount currentWeplanAccount) {
            return currentWeplanAccount != null ? currentWeplanAccount.getId() : 0;
        }

        /**
         * Replaces each field equal to the last sent value with null (strings, discount) or 0
         * (numbers). Example: last sent planId 7 and current 7 leaves planId 0, while 8 is kept.
         * IMEI, IMSI, SIM country, carrier, account id and customPlanId are never cleared. It
         * skips build()'s checks and mutates this builder, so a later build() on it would throw if
         * weplanVersion or androidVersion had been cleared.
         */
        public CommonData buildWithChangedData() {

            if (!isSimSerialNumberChanged()) {
                simSerialNumber = null;
            }

            if (!isDeviceManufacturerChanged()) {
                deviceManufacturer = null;
            }

            if (!isDeviceModelChanged()) {
                deviceModel = null;
            }

            if (!isAndroidVersionChanged()) {
                androidVersion = null;
            }

            if (!isWeplanVersionChanged()) {
                weplanVersion = null;
            }

            if (!isLastAccessChanged()) {
                lastAccess = null;
            }

            if (!isCountryIsoChanged()) {
                countryIso = null;
            }

            if (!isLanguageIsoChanged()) {
                languageIso = null;
            }

            if (!isPermanenceChanged()) {
                permanence = null;
            }

            if(!isCreationDateTimeChanged()) {
                creationDateTime = null;
            }

            if(!isInvoiceDiscountChanged()) {
                invoiceDiscount = null;
            }

            if(!isPlanIdChanged()) {
                // Cleared to 0, not INVALID, so a later build() treats planId as set.
                planId = 0;
            }

            if(!isBillingDayChanged()) {
                billingDay = 0;
            }

            if(!isTaxesChanged()) {
                taxes = 0;
            }

            if(!isQuotaChanged()) {
                quota = 0;
            }

            CommonData commonData = new CommonData(this);

            Timber.i("CommonData only with changes: %s", commonData.toString());

            return commonData;

        }

        public boolean isAndroidVersionChanged() {
            // Each of these compares with the last sent object; TextUtils.equals counts two nulls
            // as equal.
            return lastCommonDataSended == null ||
                    !TextUtils.equals(androidVersion, lastCommonDataSended.androidVersion);
        }

        public boolean isBillingDayChanged() {
            return lastCommonDataSended == null ||
                    billingDay != lastCommonDataSended.billingDay;
        }

        public boolean isCountryIsoChanged() {
            return lastCommonDataSended == null ||
                    !TextUtils.equals(countryIso, lastCommonDataSended.countryIso);
        }

        public boolean isCreationDateTimeChanged() {
            return lastCommonDataSended == null ||
                    !TextUtils.equals(creationDateTime, lastCommonDataSended.creationDateTime);
        }

        public boolean isCustomPlanIdChanged() {
            return lastCommonDataSended == null ||
                    customPlanId != lastCommonDataSended.customPlanId;
        }

        public boolean isDeviceManufacturerChanged() {
            return lastCommonDataSended == null ||
                    !TextUtils.equals(deviceManufacturer, lastCommonDataSended.deviceManufacturer);
        }

        public boolean isDeviceModelChanged() {
            return lastCommonDataSended == null ||
                    !TextUtils.equals(deviceModel, lastCommonDataSended.deviceModel);
        }

        public boolean isImeiChanged() {
            return lastCommonDataSended == null ||
                    !TextUtils.equals(imei, lastCommonDataSended.imei);
        }

        public boolean isImsiChanged() {
            return lastCommonDataSended == null ||
                    !TextUtils.equals(imsi, lastCommonDataSended.imsi);
        }

        public boolean isInvoiceDiscountChanged() {
            // Compares object identity with !=, so two distinct Discount objects count as changed
            // even with equal contents; only both being the same reference, or both null, gives
            // false.
            return lastCommonDataSended == null ||
                    invoiceDiscount != lastCommonDataSended.invoiceDiscount;
        }

        public boolean isLanguageIsoChanged() {
            return lastCommonDataSended == null ||
                    !TextUtils.equals(languageIso, lastCommonDataSended.languageIso);
        }

        public boolean isLastAccessChanged() {
            return lastCommonDataSended == null ||
                    !TextUtils.equals(lastAccess, lastCommonDataSended.lastAccess);
        }

        public boolean isPermanenceChanged() {
            return lastCommonDataSended == null ||
                    !TextUtils.equals(permanence, lastCommonDataSended.permanence);
        }

        public boolean isPlanIdChanged() {
            return lastCommonDataSended == null ||
                    planId != lastCommonDataSended.planId;
        }

        public boolean isQuotaChanged() {
            // Exact double comparison: any difference, however small, counts as changed.
            return lastCommonDataSended == null ||
                    quota != lastCommonDataSended.getQuota();
        }

        public boolean isSimSerialNumberChanged() {
            return lastCommonDataSended == null ||
                    !TextUtils.equals(simSerialNumber, lastCommonDataSended.simSerialNumber);
        }

        public boolean isTaxesChanged() {
            return lastCommonDataSended == null ||
                    taxes != lastCommonDataSended.getTaxes();
        }

        public boolean isWeplanAccountIdChanged() {
            return lastCommonDataSended == null ||
                    weplanAccountId != lastCommonDataSended.weplanAccountId;
        }

        public boolean isWeplanVersionChanged() {
            return lastCommonDataSended == null ||
                    !TextUtils.equals(weplanVersion, lastCommonDataSended.weplanVersion);
        }

        @Override
        public CommonData build() {
            // Both version strings must be non-empty; an empty one throws
            // IllegalArgumentException.
            if (TextUtils.isEmpty(weplanVersion)) throw new IllegalArgumentException("Common data must contain an weplanVersion");
            if (TextUtils.isEmpty(androidVersion)) throw new IllegalArgumentException("Common data must contain an androidVersion");
            // Throws when both ids are set, e.g. customPlanId 12 with planId 5; customPlanId 12
            // with planId -100 passes.
            if (customPlanId != INVALID && planId != INVALID) {
                throw new IllegalArgumentException("customPlan" + customPlanId + " and plan"+ planId + " are defined, only one must defined");
            }

            return new CommonData(this);
        }
    }
}
