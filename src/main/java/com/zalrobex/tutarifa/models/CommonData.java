/*
 * Collects a snapshot of device, SIM, account, line-plan and discount values into a record and
 * turns it into JSON for sending. The nested builder reads every value once, in its constructor,
 * from preferences, device utilities and the current account, line, plan, discount,
 * device-identity and SIM records, and also loads the last record sent. build() makes a full
 * record and requires non-empty app and Android versions. buildWithChangedData() first clears each
 * field that matches the last sent record, so unchanged text values become null and Gson leaves
 * them out of the JSON. save() hands the record to the Preferences instance it was built with.
 */
package com.zalrobex.tutarifa.models;

import android.content.Context;
import android.text.TextUtils;

import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.MissingResourceException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Represent the common data to send
 */
@SuppressWarnings({"CanBeFinal", "FieldCanBeLocal"})
public class CommonData {

    // Transient, so Gson leaves it out of toJSONObject's output; it is set from the builder and
    // only save() uses it.
    private transient Preferences preferences;

    // Each @SerializedName value is the short key Gson writes for the field in toJSONObject(), so
    // renaming a key changes the JSON produced.
    @SerializedName("waid")
    private final int weplanAccountId;
    @SerializedName("im")
    private final String imei;
    @SerializedName("imsi")
    private final String imsi;
    @SerializedName("ssn")
    private final String simSerialNumber;
    @SerializedName("dma")
    private final String deviceManufacturer;
    @SerializedName("dmo")
    private final String deviceModel;
    @SerializedName("osv")
    private final String androidVersion;
    @SerializedName("ws")
    private final String weplanVersion;
    @SerializedName("la")
    private final String lastAccess;
    // A double, so neither adapter registered in toJSONObject() applies to it and a quota of 0.0
    // is still written.
    @SerializedName("q")
    private final double quota;
    @SerializedName("ci")
    private final String countryIso;
    @SerializedName("li")
    private final String languageIso;
    @SerializedName("taxes")
    private final float taxes;
    @SerializedName("pe")
    private final String permanence;
    @SerializedName("bd")
    private final int billingDay;
    @SerializedName("cd")
    private final String creationDateTime;
    @SerializedName("idp")
    private final int planId;
    @SerializedName("ind")
    private final String invoiceDiscount;

    // Copies every builder field, including preferences, so the record does not change when
    // buildWithChangedData() later clears fields on the builder. Logs the full record at debug
    // level as soon as it exists, before build() checks anything.
    public CommonData(CommonDataBuilder builder) {
        this.weplanAccountId = builder.weplanAccountId;
        this.imei = builder.imei;
        this.imsi = builder.imsi;
        this.simSerialNumber = builder.simSerialNumber;
        this.deviceManufacturer = builder.deviceManufacturer;
        this.deviceModel = builder.deviceModel;
        this.androidVersion = builder.androidVersion;
        this.weplanVersion = builder.weplanVersion;
        this.lastAccess = builder.lastAccess;
        this.quota = builder.quota;
        this.countryIso = builder.countryIso;
        this.languageIso = builder.languageIso;
        this.taxes = builder.taxes;
        this.permanence = builder.permanence;
        this.billingDay = builder.billingDay;
        this.creationDateTime = builder.creationDateTime;
        this.planId = builder.planId;
        this.invoiceDiscount = builder.invoiceDiscount;
        this.preferences = builder.preferences;
        Timber.d("CommonData Created: %s", toString());
    }

    @Override
    public String toString() {
        // Null text fields are skipped entirely, while the numeric fields are always printed, so a
        // cleared primitive shows as 0 or 0.0 rather than disappearing.
        return "CommonData ["
                + "weplanAccountId="
                + weplanAccountId
                + ", "
                + (imei != null ? "imei=" + imei + ", " : "")
                + (imsi != null ? "imsi=" + imsi + ", " : "")
                + (simSerialNumber != null ? "simSerialNumber=" + simSerialNumber + ", " : "")
                + (deviceManufacturer != null ? "deviceManufacturer=" + deviceManufacturer + ", "
                : "")
                + (deviceModel != null ? "deviceModel=" + deviceModel + ", " : "")
                + (androidVersion != null ? "androidVersion=" + androidVersion + ", " : "")
                + (weplanVersion != null ? "weplanVersion=" + weplanVersion + ", " : "")
                + (lastAccess != null ? "lastAccess=" + lastAccess + ", " : "")
                + "quota="
                + quota
                + ", "
                + (countryIso != null ? "countryIso=" + countryIso + ", " : "")
                + (languageIso != null ? "languageIso=" + languageIso + ", " : "")
                + "taxes="
                + taxes
                + ", "
                + (permanence != null ? "permanence=" + permanence + ", " : "")
                + "billingDay="
                + billingDay
                + ", "
                + (creationDateTime != null ? "creationDateTime=" + creationDateTime + ", " : "")
                + "planId="
                + planId
                + ", "
                + (invoiceDiscount != null ? "invoiceDiscount=" + invoiceDiscount : "") + "]";
    }

    public int getWeplanAccountId() {
        return weplanAccountId;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getWeplanVersion() {
        return weplanVersion;
    }

    public String getLastAccess() {
        return lastAccess;
    }

    public double getQuota() {
        return quota;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getLanguageIso() {
        return languageIso;
    }

    public float getTaxes() {
        return taxes;
    }

    public String getPermanence() {
        return permanence;
    }

    public int getBillingDay() {
        return billingDay;
    }

    public String getCreationDateTime() {
        return creationDateTime;
    }

    public int getPlanId() {
        return planId;
    }

    public String getInvoiceDiscount() {
        return invoiceDiscount;
    }

    // Serializes through Gson using this record's @SerializedName keys, then parses that string
    // into an org.json JSONObject; null String fields are left out because Gson drops nulls unless
    // told otherwise.
    public JSONObject toJSONObject() throws JSONException {

        // Non-positive Integer and Float values are left out of the JSON
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new JsonSerializer<Integer>() {
                    @Override
                    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext
                            context) {

                        // A value of 0 or -3 returns null instead of a primitive; 1 and above are
                        // written unchanged.
                        return src <= 0 ? null : new JsonPrimitive(src);
                    }
                })
                .registerTypeAdapter(Float.class, new JsonSerializer<Float>() {

                    @Override
                    public JsonElement serialize(Float src, Type typeOfSrc, JsonSerializationContext
                            context) {

                        // Compares against a double literal, so a Float of 0.0f or below returns
                        // null while 0.5f still becomes a primitive.
                        return src <= 0.0 ? null : new JsonPrimitive(src);
                    }
                })
                .create();

        // Parsing Gson's string into a JSONObject is the step that can raise the declared
        // JSONException.
        return new JSONObject(gson.toJson(this));
    }

    public void save() {
        // Uses the Preferences instance copied from the builder, so a record built with only
        // changed values is stored in that reduced form.
        preferences.saveCommonData(this);
    }

    // Holds mutable copies of every field plus the last sent record. buildWithChangedData()
    // overwrites fields in place, so calling build() or the is...Changed() checks after it sees
    // the cleared values, not the gathered ones.
    public static class CommonDataBuilder implements Builder<CommonData> {

        private Preferences preferences;
        /**
         * Loaded from preferences at construction; when it is null, every is...Changed() check
         * returns true and buildWithChangedData() keeps all fields.
         */
        private CommonData lastCommonDataSended;
        private int weplanAccountId;
        private String imei;
        private String imsi;
        private String simSerialNumber;
        private String deviceManufacturer;
        private String deviceModel;
        private String androidVersion;
        private String weplanVersion;
        private String lastAccess;
        private double quota;
        private String countryIso;
        private String languageIso;
        private float taxes;
        private String permanence;
        private int billingDay;
        private String creationDateTime;
        private int planId;
        private String invoiceDiscount;

        /**
         * Reads every source once, at construction. Each getCurrent helper below turns a missing
         * source record into null for text or 0 for numbers, so an absent line, plan, account,
         * device identity or SIM record leaves defaults instead of failing.
         */
        public CommonDataBuilder(Context context) {

            preferences = Preferences.getInstance(context);
            lastCommonDataSended = preferences.getLastCommonDataSended();
            imei = Utils.getIMEI();
            deviceManufacturer = Utils.getDeviceManufacturer();
            deviceModel = Utils.getDeviceModel();
            androidVersion = Utils.getAndroidVersion();
            // Stored as text; build() rejects it when empty, and isWeplanVersionChanged() compares
            // it as a string.
            weplanVersion = String.valueOf(Utils.getAppVersion(context));
            lastAccess = preferences.getLastAccessApp();
            languageIso = getCurrentLanguageIso();
            // One line-plan relation feeds quota, permanence, billing day, creation time and the
            // discount lookup, so all five come from the same record.
            RelationLinePlan relation = RelationLinePlan.getCurrent();
            quota = getCurrentQuota(relation);
            permanence = getCurrentPermanence(relation);
            billingDay = getCurrentBillingDay(relation);
            creationDateTime = getCurrentCreationDateTime(relation);
            Discount discount = Discount.getByRelation(relation);
            invoiceDiscount = getCurrentInvoiceDiscount(discount);
            Plan plan = WeplanAccount.getCurrentPlan();
            planId = getCurrentPlanId(plan);
            WeplanAccount weplanAccount = WeplanAccount.getCurrent();
            weplanAccountId = getCurrentWeplanAccountId(weplanAccount);
            // Country code and taxes both come from this device-identity relation.
            RelationWeplanDeviceIdentity relationWIDI = RelationWeplanDeviceIdentity.getCurrent();
            countryIso = getCurrentCountryIso(relationWIDI);
            taxes = getCurrentTaxes(relationWIDI);
            Sim sim = Sim.getCurrent();
            SIMInfo simInfo = SIMInfo.getInstance(context);
            // IMSI and serial number both prefer the stored Sim record and fall back to the two
            // SIM slots reported by SIMInfo.
            imsi = getCurrentImsi(sim, simInfo);
            simSerialNumber = getCurrentSimSerialNumber(sim, simInfo);
        }

        @Override
        public CommonData build() {
            // The record is created before validation, so its debug log appears even when one of
            // the checks below throws.
            CommonData commonData = new CommonData(this);

            // TextUtils.isEmpty rejects both null and "", so an empty app version throws
            // IllegalArgumentException and no record is returned.
            if (TextUtils.isEmpty(weplanVersion))
                throw new IllegalArgumentException("Common data must contain an weplanVersion");

            if (TextUtils.isEmpty(androidVersion))
                throw new IllegalArgumentException("Common data must contain an androidVersion");

            return commonData;
        }

        private String getCurrentInvoiceDiscount(Discount discount) {

            String invoiceDiscount = null;
            // A discount with quantity 0 and percentage 0 counts as none and yields null. Any
            // exception from toJson is logged and also yields null instead of propagating.
            if (discount != null && (discount.getQuantity() > 0 || discount.getPercentage() > 0)) {
                try {
                    invoiceDiscount = discount.toJson().toString();
                } catch (Exception ex) {
                    Timber.e(ex, "Error to obtain invoice Discount");
                }
            }

            return invoiceDiscount;
        }

        private String getCurrentSimSerialNumber(Sim sim, SIMInfo simInfo) {

            String serialNumber = null;

            if (sim != null)
                serialNumber = sim.getSerialNumber();

            // Falls through to slot 1 and then slot 2 while the value is null or empty; for
            // example, a Sim record with an empty serial and slot 1 returning a value gives that
            // value, and slot 2 is never queried.
            if (TextUtils.isEmpty(serialNumber))
                serialNumber = simInfo.getSerialNumberSIM1();

            if (TextUtils.isEmpty(serialNumber))
                serialNumber = simInfo.getSerialNumberSIM2();

            return serialNumber;
        }

        private String getCurrentImsi(Sim sim, SIMInfo simInfo) {

            String imsi = null;

            if (sim != null)
                imsi = sim.getImsi();

            // Same fallback as the serial number: stored Sim IMSI, then the subscriber id of slot
            // 1, then slot 2. The result may still be null or empty.
            if (TextUtils.isEmpty(imsi))
                imsi = simInfo.getSubscriberIdSIM1();

            if (TextUtils.isEmpty(imsi))
                imsi = simInfo.getSubscriberIdSIM2();

            return imsi;
        }

        private int getCurrentWeplanAccountId(WeplanAccount weplanAccount) {
            // 0 stands for no current account, the same default the plan id and billing day
            // helpers use.
            int weplanAccountId = 0;
            if (weplanAccount != null)
                weplanAccountId = weplanAccount.getId();
            return weplanAccountId;
        }

        private int getCurrentPlanId(Plan plan) {

            int planId = 0;
            if (plan != null)
                planId = plan.getId();
            return planId;
        }

        private String getCurrentLanguageIso() {

            String languageISO = null;
            try {
                Locale locale = Locale.getDefault();
                // Gives the three-letter code, for example "eng" for English. The call throws
                // MissingResourceException when no such code exists, and the result is then null.
                languageISO = locale.getISO3Language();
            } catch (MissingResourceException ex) {
                Timber.e(ex, "Error to obtain the current Language ISO");
            }
            return languageISO;
        }

        private float getCurrentTaxes(RelationWeplanDeviceIdentity relationWIDI) {

            // 0f when there is no device-identity relation, which is also the value
            // buildWithChangedData() uses for unchanged taxes.
            float fTaxes = 0f;
            if (relationWIDI != null)
                fTaxes = relationWIDI.getTaxes();

            return fTaxes;
        }

        private String getCurrentCountryIso(RelationWeplanDeviceIdentity relationWIDI) {

            String countryIso = null;
            if (relationWIDI != null)
                countryIso = relationWIDI.getCountryIso();

            return countryIso;
        }

        private double getCurrentQuota(RelationLinePlan relation) {

            double quota = 0.0;
            if (relation != null)
                quota = relation.getQuota();
            return quota;
        }

        private String getCurrentPermanence(RelationLinePlan relation) {

            String permanence = null;
            // Passes the relation's permanence value with the pattern yyyy-MM-dd HH:mm:ss; with no
            // relation the field stays null and Gson leaves it out.
            if (relation != null)
                permanence = DateUtils.MsToDateFormat(relation.getPermanence(),
                        "yyyy-MM-dd HH:mm:ss");
            return permanence;
        }

        private int getCurrentBillingDay(RelationLinePlan relation) {

            int billingDay = 0;
            if (relation != null)
                billingDay = relation.getBillingDay();
            return billingDay;
        }

        private String getCurrentCreationDateTime(RelationLinePlan relation) {

            String creationDateTime = null;
            // Uses the same pattern as permanence, so both timestamps are formatted alike and
            // compared as text by the change checks.
            if (relation != null)
                creationDateTime = DateUtils.MsToDateFormat(relation.getCreationDatetime(),
                        "yyyy-MM-dd HH:mm:ss");
            return creationDateTime;
        }

        // Clears the values that did not change since the last data sent
        public CommonData buildWithChangedData() {

            // Each check runs before its field is cleared and reads the value gathered in the
            // constructor. weplanAccountId, imei and imsi are never cleared here, so they are
            // always kept.
            if (!isSimSerialNumberChanged())
                simSerialNumber = null;

            if (!isDeviceManufacturerChanged())
                deviceManufacturer = null;

            if (!isDeviceModelChanged())
                deviceModel = null;

            if (!isAndroidVersionChanged())
                androidVersion = null;

            if (!isWeplanVersionChanged())
                weplanVersion = null;

            if (!isLastAccessChanged())
                lastAccess = null;

            if (!isCountryIsoChanged())
                countryIso = null;

            if (!isLanguageIsoChanged())
                languageIso = null;

            if (!isPermanenceChanged())
                permanence = null;

            if (!isCreationDateTimeChanged())
                creationDateTime = null;

            if (!isInvoiceDiscountChanged())
                invoiceDiscount = null;

            // Numbers cannot be null, so unchanged ones become 0. For example, a billingDay of 15
            // equal to the last sent 15 becomes 0, the same value a missing relation gives.
            if (!isPlanIdChanged())
                planId = 0;

            if (!isBillingDayChanged())
                billingDay = 0;

            if (!isTaxesChanged())
                taxes = 0f;

            if (!isQuotaChanged())
                quota = 0.0;

            // No version checks here, unlike build(). An unchanged app or Android version has just
            // been nulled, so calling build() on this builder afterwards would throw.
            CommonData commonData = new CommonData(this);
            Timber.i("CommonData only with changes: %s", commonData.toString());

            return commonData;
        }

        public boolean isWeplanAccountIdChanged() {
            // Reads the last record's private field directly, which Java allows because the
            // builder is nested inside CommonData.
            return lastCommonDataSended == null || weplanAccountId != lastCommonDataSended.weplanAccountId;
        }

        public boolean isImeiChanged() {
            // TextUtils.equals treats two nulls as equal, so a value missing both now and last
            // time counts as unchanged.
            return lastCommonDataSended == null || !TextUtils.equals(imei, lastCommonDataSended.imei);
        }

        public boolean isImsiChanged() {
            return lastCommonDataSended == null || !TextUtils.equals(imsi, lastCommonDataSended.imsi);
        }

        public boolean isSimSerialNumberChanged() {
            return lastCommonDataSended == null || !TextUtils.equals(simSerialNumber, lastCommonDataSended.simSerialNumber);
        }

        public boolean isDeviceManufacturerChanged() {
            return lastCommonDataSended == null || !TextUtils.equals(deviceManufacturer, lastCommonDataSended.deviceManufacturer);
        }

        public boolean isDeviceModelChanged() {
            return lastCommonDataSended == null || !TextUtils.equals(deviceModel, lastCommonDataSended.deviceModel);
        }

        public boolean isAndroidVersionChanged() {
            return lastCommonDataSended == null || !TextUtils.equals(androidVersion, lastCommonDataSended.androidVersion);
        }

        public boolean isWeplanVersionChanged() {
            return lastCommonDataSended == null || !TextUtils.equals(weplanVersion, lastCommonDataSended.weplanVersion);
        }

        public boolean isLastAccessChanged() {
            return lastCommonDataSended == null || !TextUtils.equals(lastAccess, lastCommonDataSended.lastAccess);
        }

        public boolean isQuotaChanged() {
            // Exact comparison of doubles: 10.0 against a stored 10.0 is unchanged, while any
            // difference, however small, counts as a change.
            return lastCommonDataSended == null || quota != lastCommonDataSended.getQuota();
        }

        public boolean isCountryIsoChanged() {
            return lastCommonDataSended == null || !TextUtils.equals(countryIso, lastCommonDataSended.countryIso);
        }

        public boolean isLanguageIsoChanged() {
            return lastCommonDataSended == null || !TextUtils.equals(languageIso, lastCommonDataSended.languageIso);
        }

        public boolean isTaxesChanged() {
            // Exact float comparison, read through the getter; a stored 0.21f against a current
            // 0.21f counts as unchanged.
            return lastCommonDataSended == null || taxes != lastCommonDataSended.getTaxes();
        }

        public boolean isPermanenceChanged() {
            return lastCommonDataSended == null || !TextUtils.equals(permanence, lastCommonDataSended.permanence);
        }

        public boolean isBillingDayChanged() {
            // A billing day of 0 now and 0 last time counts as unchanged, so a line that is still
            // missing is not reported again.
            return lastCommonDataSended == null || billingDay != lastCommonDataSended.billingDay;
        }

        public boolean isCreationDateTimeChanged() {
            return lastCommonDataSended == null || !TextUtils.equals(creationDateTime, lastCommonDataSended.creationDateTime);
        }

        public boolean isPlanIdChanged() {
            return lastCommonDataSended == null || planId != lastCommonDataSended.planId;
        }

        public boolean isInvoiceDiscountChanged() {
            // Compares the discount JSON text built by getCurrentInvoiceDiscount, so a discount
            // that disappears, becoming null after one was sent, counts as a change.
            return lastCommonDataSended == null || !TextUtils.equals(invoiceDiscount, lastCommonDataSended.invoiceDiscount);
        }
    }
}
