/*
 * Collects a snapshot of device and SIM identifiers for up to two SIM slots: IMEI, subscriber ID,
 * SIM serial number, carrier name, country code and a ready flag. getInstance builds the object
 * from the application's TelephonyManager. On KitKat it reads only the single-SIM API into the
 * slot 1 fields; otherwise it runs the per-value setters in a fixed order. Each setter tries
 * slot-indexed methods by reflection, the Gemini names before the standard ones, then falls back
 * to the default-slot getter for a ready slot. The public methods only read the stored fields, to
 * answer presence checks, count SIMs, build lists of non-empty values and pick one value from
 * them.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Sim;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class SIMInfo {

    /**
     * Return values of howManySims.
     */
    public static final int NO_SIM = 0;
    public static final int ONE_SIM = 1;
    public static final int TWO_SIM = 2;

    /**
     * Method names looked up by reflection on the runtime class of the TelephonyManager, each
     * called with a slot index; every setter tries the Gemini name before the standard one.
     */
    private static final String GET_DEVICE_ID_METHOD = "getDeviceId";
    private static final String GET_DEVICE_ID_GEMINI_METHOD = "getDeviceIdGemini";
    private static final String GET_SUBSCRIBER_ID_METHOD = "getSubscriberId";
    private static final String GET_SUBSCRIBER_ID_GEMINI_METHOD = "getSubscriberIdGemini";
    private static final String GET_SIM_SERIALNUMBER_METHOD = "getSimSerialNumber";
    private static final String GET_SIM_SERIALNUMBER_GEMINI_METHOD = "getSimSerialNumberGemini";
    private static final String GET_SIM_STATE_METHOD = "getSimState";
    private static final String GET_SIM_STATE_GEMINI_METHOD = "getSimStateGemini";
    private static final String GET_SIM_COUNTRY_ISO_METHOD = "getSimCountryIso";
    private static final String GET_SIM_COUNTRY_ISO_GEMINI_METHOD = "getSimCountryIsoGemini";
    private static final String GET_SIM_OPERATOR_NAME_ID_METHOD = "getSimOperatorName";
    private static final String GET_SIM_OPERATOR_NAME_GEMINI_METHOD = "getSimOperatorNameGemini";

    /**
     * Per-slot results: the 1 or SIM1 fields hold slot 0 and the 2 or SIM2 fields hold slot 1.
     * They are set only from getInstance and keep false or null when no lookup yields a value.
     */
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;
    private String imeiSIM1;
    private String imeiSIM2;
    private String subscriberIdSIM1;
    private String subscriberIdSIM2;
    private String serialNumberSIM1;
    private String serialNumberSIM2;
    private String countryIso1;
    private String countryIso2;
    private String carrierName1;
    private String carrierName2;

    /**
     * Parses the state string returned by reflection as an int and compares it with
     * TelephonyManager.SIM_STATE_READY; any other state gives false.
     */
    private boolean checkState(String state) {
        if (Integer.parseInt(state) == TelephonyManager.SIM_STATE_READY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This and the next four helpers read the default-slot value through the standard API and
     * serve as the last fallback in the setters.
     */
    private String getCountryIsoOfUsedSlot(TelephonyManager telephonyManager) {
        return telephonyManager.getSimCountryIso();
    }

    private String getCarrierNameOfUsedSlot(TelephonyManager telephonyManager) {
        return telephonyManager.getSimOperatorName();
    }

    /**
     * Returns "" instead of calling the API when hasPhonePermission is false, so the fallback then
     * stores an empty string rather than null.
     */
    @SuppressLint("MissingPermission")
    private String getIMEIOfUsedSlot(TelephonyManager tm) {
        return hasPhonePermission() ? tm.getDeviceId() : "";
    }

    @SuppressLint("MissingPermission")
    private String getSerialNumberOfUsedSlot(TelephonyManager tm) {
        return hasPhonePermission() ? tm.getSimSerialNumber() : "";
    }

    @SuppressLint("MissingPermission")
    private String getSubscriberIdOfUsedSlot(TelephonyManager tm) {
        return hasPhonePermission() ? tm.getSubscriberId() : "";
    }

    /**
     * True only below API level 29 and with READ_PHONE_STATE granted; from API 29 on it is always
     * false, so the three guarded helpers return "".
     */
    private boolean hasPhonePermission() {
        return Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(AppWePlan.getInstance(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tries the slot method with an int parameter first and, on any failure, with a long
     * parameter; Method.invoke widens the int slot ID for the long version.
     * GeminiMethodNotFoundException is thrown only if both attempts fail. Non-empty results are
     * trimmed and null passes through.
     */
    private static String getInfoBySlot(TelephonyManager manager, String methodName, int slotID) throws GeminiMethodNotFoundException {
        String getValueResult;
        try {
            getValueResult = getInfoBySlotAndParamType(manager, methodName, slotID, int.class);
        } catch (Exception e1) {
            try {
                getValueResult = getInfoBySlotAndParamType(manager, methodName, slotID, long.class);
            } catch (GeminiMethodNotFoundException e) {
                throw new GeminiMethodNotFoundException(methodName);
            }
        }

        if (!TextUtils.isEmpty(getValueResult)) {
            getValueResult = getValueResult.trim();
        }

        return getValueResult;
    }

    /**
     * Resolves the method on the manager's runtime class, so getMethod finds public methods that
     * class declares or inherits. Any exception, including a missing method or one thrown by the
     * invoked method, becomes GeminiMethodNotFoundException named after the method. A null result
     * stays null; anything else goes through toString and trim, so " 5 " becomes "5".
     */
    private static String getInfoBySlotAndParamType(TelephonyManager manager, String methodName, int slotID, Class paramType) throws GeminiMethodNotFoundException {
        String getValueResult;
        try {
            Class<?> telephonyClass = Class.forName(manager.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, paramType);

            Object ob_phone = method.invoke(manager, slotID);
            getValueResult = (ob_phone != null) ? ob_phone.toString() : null;
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(methodName);
        }

        if (!TextUtils.isEmpty(getValueResult)) {
            getValueResult = getValueResult.trim();
        }

        return getValueResult;
    }

    /**
     * Builds a new snapshot on every call, with nothing cached. Without an application context all
     * fields keep their defaults, so howManySims returns NO_SIM.
     */
    public static SIMInfo getInstance() {
        Context context = AppWePlan.getInstance();
        SIMInfo simInfo = new SIMInfo();

        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // On KitKat only the single-SIM API is read; every slot 2 field stays null or false.
            if (OSVersionUtils.isKitkat()) {
                simInfo.setSim1Data(telephonyManager);
            } else {
                // Availability must run first, because each later setter reads isSIM1Ready and
                // isSIM2Ready to choose its fallback slot.
                simInfo.setSimsAvailability(telephonyManager);
                simInfo.setSimsIMEI(telephonyManager);
                simInfo.setSimsSubscriberId(telephonyManager);
                simInfo.setSimsSerialNumber(telephonyManager);
                simInfo.setSimsCarrierName(telephonyManager);
                simInfo.setCountryIso(telephonyManager);
            }
        }

        return simInfo;
    }

    /**
     * Reads each value straight from the default-slot API, without the permission check the
     * helpers use; countryIso1 is stored as returned and is not upper-cased.
     */
    private void setSim1Data(TelephonyManager telephonyManager) {
        this.isSIM1Ready = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        this.imeiSIM1 = telephonyManager.getDeviceId();
        this.serialNumberSIM1 = telephonyManager.getSimSerialNumber();
        this.subscriberIdSIM1 = telephonyManager.getSubscriberId();

        this.carrierName1 = telephonyManager.getSimOperatorName();
        this.countryIso1 = telephonyManager.getSimCountryIso();
    }

    private void setSimsAvailability(TelephonyManager telephonyManager) {
        /*
         * Tries the dual SIM (Gemini) methods first, then the standard ones by slot,
         * and finally falls back to getSimState for the first slot.
         */
        this.isSIM1Ready = false;
        this.isSIM2Ready = false;
        try {
            // If the Gemini call for slot 0 succeeds but the one for slot 1 throws, the catch
            // retries both slots with getSimState and overwrites the slot 0 result.
            this.isSIM1Ready = checkState(getInfoBySlot(telephonyManager, GET_SIM_STATE_GEMINI_METHOD, 0));
            this.isSIM2Ready = checkState(getInfoBySlot(telephonyManager, GET_SIM_STATE_GEMINI_METHOD, 1));
        } catch (GeminiMethodNotFoundException e) {
            try {
                this.isSIM1Ready = checkState(getInfoBySlot(telephonyManager, GET_SIM_STATE_METHOD, 0));
                this.isSIM2Ready = checkState(getInfoBySlot(telephonyManager, GET_SIM_STATE_METHOD, 1));
            } catch (GeminiMethodNotFoundException e2) {
            }
        }
        // The default-slot state is used only when neither slot reported ready, and it only sets
        // slot 1; isSIM2Ready has no such fallback.
        if (!this.isSIM1Ready && !this.isSIM2Ready) {
            this.isSIM1Ready = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }

    }

    /**
     * Shared by the five per-value setters: reset both values, try the Gemini method for slot 0
     * and then slot 1, and on failure retry only the still-empty slots with the standard name. A
     * Gemini value already read for slot 0 is kept when the slot 1 call throws.
     */
    private void setSimsCarrierName(TelephonyManager telephonyManager) {
        this.carrierName1 = this.carrierName2 = null;
        try {
            this.carrierName1 = getInfoBySlot(telephonyManager, GET_SIM_OPERATOR_NAME_GEMINI_METHOD, 0);
            if (TextUtils.isEmpty(this.carrierName2)) {
                this.carrierName2 = getInfoBySlot(telephonyManager, GET_SIM_OPERATOR_NAME_GEMINI_METHOD, 1);
            }
        } catch (GeminiMethodNotFoundException e) {
            try {
                if (TextUtils.isEmpty(this.carrierName1)) {
                    this.carrierName1 = getInfoBySlot(telephonyManager, GET_SIM_OPERATOR_NAME_ID_METHOD, 0);
                }
                if (TextUtils.isEmpty(this.carrierName2)) {
                    this.carrierName2 = getInfoBySlot(telephonyManager, GET_SIM_OPERATOR_NAME_ID_METHOD, 1);
                }
            } catch (GeminiMethodNotFoundException e2) {
            }
        }
        // Because of the else-if, at most one slot uses the default-slot fallback: slot 1 when it
        // is ready and empty, otherwise slot 2 when it is ready and null. For example, with both
        // slots ready and both names null, only carrierName1 is filled.
        if (this.isSIM1Ready && TextUtils.isEmpty(this.carrierName1)) {
            this.carrierName1 = this.getCarrierNameOfUsedSlot(telephonyManager);
        } else if (this.isSIM2Ready && this.carrierName2 == null) {
            this.carrierName2 = this.getCarrierNameOfUsedSlot(telephonyManager);
        }
    }

    /**
     * Same lookup order as setSimsCarrierName, applied to the getDeviceId methods.
     */
    private void setSimsIMEI(TelephonyManager telephonyManager) {
        this.imeiSIM1 = this.imeiSIM2 = null;
        try {
            this.imeiSIM1 = getInfoBySlot(telephonyManager, GET_DEVICE_ID_GEMINI_METHOD, 0);
            if (TextUtils.isEmpty(this.imeiSIM2)) {
                this.imeiSIM2 = getInfoBySlot(telephonyManager, GET_DEVICE_ID_GEMINI_METHOD, 1);
            }
        } catch (GeminiMethodNotFoundException e) {
            try {
                if (TextUtils.isEmpty(this.imeiSIM1)) {
                    this.imeiSIM1 = getInfoBySlot(telephonyManager, GET_DEVICE_ID_METHOD, 0);
                }
                if (TextUtils.isEmpty(this.imeiSIM2)) {
                    this.imeiSIM2 = getInfoBySlot(telephonyManager, GET_DEVICE_ID_METHOD, 1);
                }
            } catch (GeminiMethodNotFoundException e2) {
            }
        }
        // The fallback goes through getIMEIOfUsedSlot, so without the permission or on API 29 and
        // above the stored IMEI is "" rather than null, which howManySims counts as one SIM.
        if (this.isSIM1Ready && TextUtils.isEmpty(this.imeiSIM1)) {
            this.imeiSIM1 = this.getIMEIOfUsedSlot(telephonyManager);
        } else if (this.isSIM2Ready && this.imeiSIM2 == null) {
            this.imeiSIM2 = this.getIMEIOfUsedSlot(telephonyManager);
        }
    }

    /**
     * Same lookup order as setSimsCarrierName, applied to the getSimSerialNumber methods, with a
     * permission-guarded fallback.
     */
    private void setSimsSerialNumber(TelephonyManager telephonyManager) {
        this.serialNumberSIM1 = this.serialNumberSIM2 = null;
        try {
            this.serialNumberSIM1 = getInfoBySlot(telephonyManager, GET_SIM_SERIALNUMBER_GEMINI_METHOD, 0);
            if (TextUtils.isEmpty(this.serialNumberSIM2)) {
                this.serialNumberSIM2 = getInfoBySlot(telephonyManager, GET_SIM_SERIALNUMBER_GEMINI_METHOD, 1);
            }
        } catch (GeminiMethodNotFoundException e) {
            try {
                if (TextUtils.isEmpty(this.serialNumberSIM1)) {
                    this.serialNumberSIM1 = getInfoBySlot(telephonyManager, GET_SIM_SERIALNUMBER_METHOD, 0);
                }
                if (TextUtils.isEmpty(this.serialNumberSIM2)) {
                    this.serialNumberSIM2 = getInfoBySlot(telephonyManager, GET_SIM_SERIALNUMBER_METHOD, 1);
                }
            } catch (GeminiMethodNotFoundException e2) {
            }
        }
        if (this.isSIM1Ready && TextUtils.isEmpty(this.serialNumberSIM1)) {
            this.serialNumberSIM1 = this.getSerialNumberOfUsedSlot(telephonyManager);
        } else if (this.isSIM2Ready && this.serialNumberSIM2 == null) {
            this.serialNumberSIM2 = this.getSerialNumberOfUsedSlot(telephonyManager);
        }
    }

    /**
     * Same lookup order as setSimsCarrierName, applied to the getSubscriberId methods; these
     * values feed the IMSI lists and the presence checks.
     */
    private void setSimsSubscriberId(TelephonyManager telephonyManager) {
        this.subscriberIdSIM1 = this.subscriberIdSIM2 = null;
        try {
            this.subscriberIdSIM1 = getInfoBySlot(telephonyManager, GET_SUBSCRIBER_ID_GEMINI_METHOD, 0);
            if (TextUtils.isEmpty(this.subscriberIdSIM2)) {
                this.subscriberIdSIM2 = getInfoBySlot(telephonyManager, GET_SUBSCRIBER_ID_GEMINI_METHOD, 1);
            }
        } catch (GeminiMethodNotFoundException e) {
            try {
                if (TextUtils.isEmpty(this.subscriberIdSIM1)) {
                    this.subscriberIdSIM1 = getInfoBySlot(telephonyManager, GET_SUBSCRIBER_ID_METHOD, 0);
                }
                if (TextUtils.isEmpty(this.subscriberIdSIM2)) {
                    this.subscriberIdSIM2 = getInfoBySlot(telephonyManager, GET_SUBSCRIBER_ID_METHOD, 1);
                }
            } catch (GeminiMethodNotFoundException e2) {
            }
        }
        if (this.isSIM1Ready && TextUtils.isEmpty(this.subscriberIdSIM1)) {
            this.subscriberIdSIM1 = this.getSubscriberIdOfUsedSlot(telephonyManager);
        } else if (this.isSIM2Ready && this.subscriberIdSIM2 == null) {
            this.subscriberIdSIM2 = this.getSubscriberIdOfUsedSlot(telephonyManager);
        }
    }

    /**
     * Same lookup order as setSimsCarrierName for the country codes, plus a final normalisation.
     */
    private void setCountryIso(TelephonyManager telephonyManager) {
        this.countryIso1 = this.countryIso2 = null;
        try {
            this.countryIso1 = getInfoBySlot(telephonyManager, GET_SIM_COUNTRY_ISO_GEMINI_METHOD, 0);
            if (TextUtils.isEmpty(this.countryIso2)) {
                this.countryIso2 = getInfoBySlot(telephonyManager, GET_SIM_COUNTRY_ISO_GEMINI_METHOD, 1);
            }
        } catch (GeminiMethodNotFoundException e) {
            try {
                if (TextUtils.isEmpty(this.countryIso1)) {
                    this.countryIso1 = getInfoBySlot(telephonyManager, GET_SIM_COUNTRY_ISO_METHOD, 0);
                }
                if (TextUtils.isEmpty(this.countryIso2)) {
                    this.countryIso2 = getInfoBySlot(telephonyManager, GET_SIM_COUNTRY_ISO_METHOD, 1);
                }
            } catch (GeminiMethodNotFoundException e2) {
            }
        }
        if (this.isSIM1Ready && TextUtils.isEmpty(this.countryIso1)) {
            this.countryIso1 = this.getCountryIsoOfUsedSlot(telephonyManager);
        } else if (this.isSIM2Ready && this.countryIso2 == null) {
            this.countryIso2 = this.getCountryIsoOfUsedSlot(telephonyManager);
        }
        // Both codes are upper-cased with Locale.ROOT, so the result does not depend on the device
        // language; null or empty becomes "", so on this path neither field is null.
        this.countryIso1 = upperCaseOrEmpty(countryIso1);
        this.countryIso2 = upperCaseOrEmpty(countryIso2);
    }

    /**
     * Returns "" for null or empty input.
     */
    private String upperCaseOrEmpty(String string){
        return !TextUtils.isEmpty(string) ? string.toUpperCase(Locale.ROOT) : "";
    }

    /**
     * Each of the three conditions may be met by a different slot: slot 1 ready while only slot 2
     * has an IMEI and a subscriber ID still gives true.
     */
    public boolean anySimPresent() {
        return (isSIM1Ready || isSIM2Ready) && (!TextUtils.isEmpty(this.imeiSIM1) || !TextUtils.isEmpty(this.imeiSIM2)) && (!TextUtils.isEmpty(this.subscriberIdSIM1) || !TextUtils.isEmpty(this.subscriberIdSIM2));
    }

    /**
     * The list holds only non-empty values, so the first pass always sets imsiFounded and the loop
     * then runs while i is below the size, returning the last entry. With [A, B] it returns B,
     * with [A] it returns A, and with an empty list it returns null.
     */
    public String findImsiActive() {
        List<String> listOfImsi = getListOfImsiInDevice();
        String imsiFounded = null;
        if (!listOfImsi.isEmpty()) {
            int i = 0;
            do {
                if (!TextUtils.isEmpty(listOfImsi.get(i))) {
                    imsiFounded = listOfImsi.get(i);
                }
                i++;
            } while (TextUtils.isEmpty(imsiFounded) || (listOfImsi.size() > i));
        }

        return imsiFounded;
    }

    /**
     * Adds slot 1 and then slot 2, skipping null or empty IDs; each ID found is written to the
     * Timber debug log, and each getter call logs it again.
     */
    public List<String> getListOfImsiInDevice() {
        Timber.d("getListOfImsiInDevice");
        List<String> imsis = new ArrayList<>();
        if (!TextUtils.isEmpty(getSubscriberIdSIM1())) {
            imsis.add(getSubscriberIdSIM1());
            Timber.d("getSubscriberIdSIM1 = %s", getSubscriberIdSIM1());
        }
        if (!TextUtils.isEmpty(getSubscriberIdSIM2())) {
            imsis.add(getSubscriberIdSIM2());
            Timber.d("getSubscriberIdSIM2 = %s", getSubscriberIdSIM2());
        }
        return imsis;
    }

    /**
     * True only when slot 1 is ready and has both a non-empty IMEI and a non-empty subscriber ID.
     */
    public boolean isSim1Present() {
        return isSIM1Ready && !TextUtils.isEmpty(imeiSIM1) && !TextUtils.isEmpty(subscriberIdSIM1);
    }

    /**
     * Returns the first device IMSI when a stored current Sim exists and its IMSI matches neither
     * slot. It returns null when there is no current Sim, when the device has no IMSI, or when the
     * stored IMSI is still present.
     */
    public String newImsiDetected() {
        List<String> listaImsi = getListOfImsiInDevice();
        Sim sim = RelationWeplanDeviceIdentity.getCurrentSim();
        String newImsi = null;
        if (sim != null && listaImsi != null && !listaImsi.isEmpty()
                && !listaImsi.contains(sim.getImsi())) {
            newImsi = listaImsi.get(0);
        }
        return newImsi;
    }

    /**
     * Function for check if twoSimsReady available or not.
     *
     * @return Result of checking. True if available
     */
    public boolean twoSimsReady() {
        // Needs both ready flags and a non-empty slot 2 subscriber ID; the slot 1 subscriber ID is
        // not checked.
        return subscriberIdSIM2 != null && !subscriberIdSIM2.equals("") && isSIM1Ready && isSIM2Ready;
    }

    /**
     * Function for check how many SIM cards are available.
     *
     * @return Number of available SIM. NoSim is 0 SIM.
     */
    public int howManySims() {
        if (twoSimsReady()) {
            return TWO_SIM;
        } else if (imeiSIM1 == null && imeiSIM2 == null) {
            return NO_SIM;
        } else {
            return ONE_SIM;
        }
    }

    //region GETTERS

    public String getImeiSIM1() {
        return imeiSIM1;
    }

    public String getImeiSIM2() {
        return imeiSIM2;
    }

    /**
     * Logs the value at debug level on every call, including the calls made by
     * getListOfImsiInDevice.
     */
    public String getSubscriberIdSIM1() {
        Timber.d("getSubscriberIdSIM1 = %s", subscriberIdSIM1);
        return subscriberIdSIM1;
    }

    public String getSubscriberIdSIM2() {
        Timber.d("getSubscriberIdSIM2 = %s", subscriberIdSIM2);
        return subscriberIdSIM2;
    }

    public String getSerialNumberSIM1() {
        return serialNumberSIM1;
    }

    public String getSerialNumberSIM2() {
        return serialNumberSIM2;
    }

    /**
     * Never returns an empty value: null or "" becomes "?".
     */
    public String getCarrierName1() {
        return !TextUtils.isEmpty(carrierName1)? carrierName1 : "?";
    }

    public String getCarrierName2() {
        return !TextUtils.isEmpty(carrierName2)? carrierName2 : "?";
    }

    /**
     * @return SIM 1 country code. Can be null.
     */
    public String getCountryIso1() {
        return countryIso1;
    }

    /**
     * @return SIM 2 country code. Can be null.
     */
    public String getCountryIso2() {
        // On the KitKat path this is never set and stays null; otherwise setCountryIso leaves it
        // upper case or "".
        return countryIso2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    /**
     * getCarrierName1 and getCarrierName2 never return empty, so this list always has two entries,
     * with "?" for a missing name.
     */
    public List<String> getListOfSimCarrierInDevice() {
        List<String> carrierNames = new ArrayList<>();
        if (!TextUtils.isEmpty(getCarrierName1())) {
            carrierNames.add(getCarrierName1());
        }
        if (!TextUtils.isEmpty(getCarrierName2())) {
            carrierNames.add(getCarrierName2());
        }
        return carrierNames;
    }

    /**
     * Adds slot 1 and then slot 2, skipping empty codes; on the multi-slot path the missing ones
     * are "", not null.
     */
    public List<String> getListOfSimCountryIsoInDevice() {
        List<String> isoList = new ArrayList<>();
        if (!TextUtils.isEmpty(getCountryIso1())) {
            isoList.add(getCountryIso1());
        }
        if (!TextUtils.isEmpty(getCountryIso2())) {
            isoList.add(getCountryIso2());
        }
        return isoList;
    }

    public List<String> getListOfSimSerialNumberInDevice() {
        List<String> serialNumbers = new ArrayList<>();
        if (!TextUtils.isEmpty(getSerialNumberSIM1())) {
            serialNumbers.add(getSerialNumberSIM1());
        }
        if (!TextUtils.isEmpty(getSerialNumberSIM2())) {
            serialNumbers.add(getSerialNumberSIM2());
        }
        return serialNumbers;
    }

    /**
     * Uses the same loop as findImsiActive, so it returns the last non-empty code (slot 2's when
     * both are set), or null when there is none.
     */
    @Nullable
    public String findSimCountryIsoActive() {
        List<String> isoList = getListOfSimCountryIsoInDevice();
        String isoFounded = null;
        if (!isoList.isEmpty()) {
            int i = 0;
            do {
                if (!TextUtils.isEmpty(isoList.get(i))) {
                    isoFounded = isoList.get(i);
                }
                i++;
            } while (TextUtils.isEmpty(isoFounded) || (isoList.size() > i));
        }
        return isoFounded;
    }

    /**
     * Same loop: returns slot 2's serial when it is non-empty, else slot 1's, else null.
     */
    public String findSimSerialNumberActive() {
        List<String> serialNumbersList = getListOfSimSerialNumberInDevice();
        String serialFounded = null;
        if (!serialNumbersList.isEmpty()) {
            int i = 0;
            do {
                if (!TextUtils.isEmpty(serialNumbersList.get(i))) {
                    serialFounded = serialNumbersList.get(i);
                }
                i++;
            } while (TextUtils.isEmpty(serialFounded) || (serialNumbersList.size() > i));
        }
        return serialFounded;
    }

    /**
     * The carrier list always has two entries, so this always returns getCarrierName2(), for
     * example "?" when slot 2 has no name even though slot 1 has one.
     */
    public String findSimCarrierActive() {
        List<String> carrierNames = getListOfSimCarrierInDevice();
        String carrierFounded = null;
        if (!carrierNames.isEmpty()) {
            int i = 0;
            do {
                if (!TextUtils.isEmpty(carrierNames.get(i))) {
                    carrierFounded = carrierNames.get(i);
                }
                i++;
            } while (TextUtils.isEmpty(carrierFounded) || (carrierNames.size() > i));
        }
        return carrierFounded;
    }

    /**
     * Slot 2 counterpart of isSim1Present: ready, with a non-empty IMEI and a non-empty subscriber
     * ID.
     */
    public boolean isSim2Present() {
        return isSIM2Ready && !TextUtils.isEmpty(imeiSIM2) && !TextUtils.isEmpty(subscriberIdSIM2);
    }

    //endregion

    private static class GeminiMethodNotFoundException extends Exception {
        private static final long serialVersionUID = -996812356902545308L;

        /**
         * Carries the method name as its message; the reflection helpers throw it for any lookup
         * or call failure, and the setters catch it to move on to the next strategy.
         */
        public GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }
}
