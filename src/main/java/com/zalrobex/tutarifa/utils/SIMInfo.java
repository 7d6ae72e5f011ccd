/*
 * Gathers telephony details for up to two SIM slots (device identifier, readiness, SIM serial,
 * subscriber id, operator name and country code) into a plain holder object. getInstance creates
 * the object and runs six private fillers one after another, each writing only its own fields.
 * Most fillers start from the TelephonyManager's standard no-argument getter for the first slot.
 * For anything still empty, they call getInfoBySlot, which reflectively invokes a slot-indexed
 * method, trying the Gemini-suffixed name first and the plain name second. A missing or failing
 * reflective call comes back as GeminiMethodNotFoundException, which each filler catches to move
 * to its next fallback; twoSimsReady, howManySims and getListOfImsiInDevice then read the filled
 * fields.
 */
package com.zalrobex.tutarifa.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class SIMInfo {

    /**
     * Same values howManySims returns, although that method uses the literals 0, 1 and 2 rather
     * than these names.
     */
    public static final int NO_SIM = 0;
    public static final int ONE_SIM = 1;
    public static final int TWO_SIM = 2;
    /**
     * The "1" fields hold results for slot index 0 and the "2" fields for slot index 1. A field
     * stays null when no lookup produced a value, except the region codes, which always end as
     * upper case or "".
     */
    private String imeiSIM1;
    private String imeiSIM2;
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;
    private String serialNumberSIM1;
    private String serialNumberSIM2;
    private String subscriberIdSIM1;
    private String subscriberIdSIM2;
    private String carrierName1;
    private String carrierName2;
    private String regionCode1;
    private String regionCode2;
    // GEMINI
    private static final String GET_DEVICE_ID_GEMINI_METHOD = "getDeviceIdGemini";
    private static final String GET_DEVICE_ID_METHOD = "getDeviceId";
    private static final String GET_SIM_STATE_GEMINI_METHOD = "getSimStateGemini";
    private static final String GET_SIM_STATE_METHOD = "getSimState";
    private static final String GET_SIM_SERIALNUMBER_GEMINI_METHOD = "getSimSerialNumberGemini";
    private static final String GET_SIM_SERIALNUMBER_METHOD = "getSimSerialNumber";
    private static final String GET_SUBSCRIBER_ID_GEMINI_METHOD = "getSubscriberIdGemini";
    private static final String GET_SUBSCRIBER_ID_METHOD = "getSubscriberId";
    private static final String GET_SIM_OPERATOR_NAME_GEMINI_METHOD = "getSimOperatorNameGemini";
    private static final String GET_SIM_OPERADOR_NAME_ID_METHOD = "getSimOperatorName";
    private static final String GET_SIM_COUNTRY_ISO_GEMINI_METHOD = "getSimCountryIsoGemini";
    private static final String GET_SIM_COUNTRY_ISO_METHOD = "getSimCountryIso";

    /**
     * Leaves every field at its Java default; only getInstance fills them.
     */
    public SIMInfo() {
    }

    public String getImeiSIM1() {
        return imeiSIM1;
    }

    public void setImeiSIM1(String imeiSIM1) {
        this.imeiSIM1 = imeiSIM1;
    }

    public String getImeiSIM2() {
        return imeiSIM2;
    }

    public void setImeiSIM2(String imeiSIM2) {
        this.imeiSIM2 = imeiSIM2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public void setSIM1Ready(boolean isSIM1Ready) {
        this.isSIM1Ready = isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    public void setSIM2Ready(boolean isSIM2Ready) {
        this.isSIM2Ready = isSIM2Ready;
    }

    public String getSerialNumberSIM1() {
        return serialNumberSIM1;
    }

    public void setSerialNumberSIM1(String serialNumberSIM1) {
        this.serialNumberSIM1 = serialNumberSIM1;
    }

    public String getSerialNumberSIM2() {
        return serialNumberSIM2;
    }

    public void setSerialNumberSIM2(String serialNumberSIM2) {
        this.serialNumberSIM2 = serialNumberSIM2;
    }

    public String getSubscriberIdSIM1() {
        // Logs the raw id at debug level on every read, including each read made by
        // getListOfImsiInDevice.
        Timber.d("getSubscriberIdSIM1 = %s", subscriberIdSIM1);
        return subscriberIdSIM1;
    }

    public void setSubscriberIdSIM1(String subscriberIdSIM1) {
        this.subscriberIdSIM1 = subscriberIdSIM1;
    }

    public String getSubscriberIdSIM2() {
        Timber.d("getSubscriberIdSIM2 = %s", subscriberIdSIM2);
        return subscriberIdSIM2;
    }

    public void setSubscriberIdSIM2(String subscriberIdSIM2) {
        this.subscriberIdSIM2 = subscriberIdSIM2;
    }

    public String getCarrierName1() {
        return carrierName1;
    }

    public void setCarrierName1(String carrierName1) {
        this.carrierName1 = carrierName1;
    }

    public String getCarrierName2() {
        return carrierName2;
    }

    public void setCarrierName2(String carrierName2) {
        this.carrierName2 = carrierName2;
    }

    public String getRegionCode1() {
        return regionCode1;
    }

    public void setRegionCode1(String regionCode1) {
        this.regionCode1 = regionCode1;
    }

    public String getRegionCode2() {
        return regionCode2;
    }

    public void setRegionCode2(String regionCode2) {
        this.regionCode2 = regionCode2;
    }

    /**
     * Builds a new object on every call, with no caching. With a null context every field keeps
     * its default, so howManySims gives 0 and twoSimsReady gives false.
     */
    public static SIMInfo getInstance(Context context) {
        final SIMInfo sim = new SIMInfo();
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager)context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            sim.setSimsIMEI(telephonyManager);
            sim.setSimsAvailability(telephonyManager);
            sim.setSimsSerialNumber(telephonyManager);
            sim.setSimsSubscriberId(telephonyManager);
            sim.setSimsCarrierName(telephonyManager);
            sim.setRegionCode(telephonyManager);
        }
        return sim;
    }

    /**
     * Slot 1 always starts null, so it is always looked up by reflection. If the Gemini call for
     * slot 0 throws, slot 1 skips the Gemini name, and the plain-name pass fills whichever code is
     * still empty.
     */
    private void setRegionCode(TelephonyManager telephonyManager) {
        regionCode1  = telephonyManager.getSimCountryIso();
        regionCode2  = null;
        try {
            if (TextUtils.isEmpty(regionCode1)) {
                regionCode1 = getInfoBySlot(telephonyManager, GET_SIM_COUNTRY_ISO_GEMINI_METHOD, 0);
            }
            if (TextUtils.isEmpty(regionCode2)) {
                regionCode2 = getInfoBySlot(telephonyManager, GET_SIM_COUNTRY_ISO_GEMINI_METHOD, 1);
            }
        } catch (GeminiMethodNotFoundException e) {
            try {
                if (TextUtils.isEmpty(regionCode1)) {
                    regionCode1 = getInfoBySlot(telephonyManager, GET_SIM_COUNTRY_ISO_METHOD, 0);
                }
                if (TextUtils.isEmpty(regionCode2)) {
                    regionCode2 = getInfoBySlot(telephonyManager, GET_SIM_COUNTRY_ISO_METHOD, 1);
                }
            } catch (GeminiMethodNotFoundException e1) {
                // Call here for next manufacturer's predicted method name if you wish
            }
        }

        // Uses Locale.ROOT so the case change does not depend on the device language, turning "es"
        // into "ES". null or "" becomes "", which lets Validator test the code with isEmpty.
        regionCode1 = upperCaseOrEmpty(regionCode1);
        regionCode2 = upperCaseOrEmpty(regionCode2);
    }

    private String upperCaseOrEmpty(String txt){

        return TextUtils.isEmpty(txt) ? "" : txt.toUpperCase(Locale.ROOT);
    }

    /**
     * If both reflective names fail, only the first identifier gets the Utils.getIMEI() fallback;
     * the second stays as the failed passes left it.
     */
    private void setSimsIMEI(TelephonyManager telephonyManager){
        imeiSIM1 = telephonyManager.getDeviceId();
        imeiSIM2 = null;
        try {
            if (TextUtils.isEmpty(imeiSIM1)) {
                imeiSIM1 = getInfoBySlot(telephonyManager, GET_DEVICE_ID_GEMINI_METHOD, 0);
            }
            if (TextUtils.isEmpty(imeiSIM2)) {
                imeiSIM2 = getInfoBySlot(telephonyManager, GET_DEVICE_ID_GEMINI_METHOD, 1);
            }
        } catch (GeminiMethodNotFoundException e) {
            // Call here for next manufacturer's predicted method name if you wish
            try {
                if (TextUtils.isEmpty(imeiSIM1)) {
                    imeiSIM1 = getInfoBySlot(telephonyManager, GET_DEVICE_ID_METHOD, 0);
                }
                if (TextUtils.isEmpty(imeiSIM2)) {
                    imeiSIM2 = getInfoBySlot(telephonyManager, GET_DEVICE_ID_METHOD, 1);
                }
            } catch (GeminiMethodNotFoundException ex) {
                if (TextUtils.isEmpty(imeiSIM1)) {
                    imeiSIM1 = Utils.getIMEI();
                }
            }
        }
    }

    /**
     * Unlike the other fillers, the reflective results overwrite the getSimState() result even
     * when it was set. Suppose the Gemini call succeeds for slot 0 but throws for slot 1: slot 0
     * is then read again through the plain name. If both names fail, slot 0 keeps the standard
     * result and slot 1 stays false.
     */
    private void setSimsAvailability(TelephonyManager telephonyManager){
        isSIM1Ready = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        isSIM2Ready = false;
        try {
            isSIM1Ready = checkState(getInfoBySlot(telephonyManager, GET_SIM_STATE_GEMINI_METHOD, 0));
            isSIM2Ready = checkState(getInfoBySlot(telephonyManager, GET_SIM_STATE_GEMINI_METHOD, 1));
        } catch (GeminiMethodNotFoundException e) {
            try {
                isSIM1Ready = checkState(getInfoBySlot(telephonyManager, GET_SIM_STATE_METHOD, 0));
                isSIM2Ready = checkState(getInfoBySlot(telephonyManager, GET_SIM_STATE_METHOD, 1));
            } catch (GeminiMethodNotFoundException e1) {
                // Call here for next manufacturer's predicted method name if you wish
            }
        }
    }

    /**
     * getInfoBySlot returns the state through toString, so this parses the decimal string back to
     * an int. Only the value equal to SIM_STATE_READY gives true.
     */
    private boolean checkState(String state) {
        boolean checked = false;

        int tmpResult = Integer.parseInt(state);
        if (tmpResult == TelephonyManager.SIM_STATE_READY) {
            checked = true;
        }

        return checked;
    }

    /**
     * Same two-stage fallback as the identifier, but with no last resort, so both serials may stay
     * null.
     */
    private void setSimsSerialNumber(TelephonyManager telephonyManager){
        serialNumberSIM1 = telephonyManager.getSimSerialNumber();
        serialNumberSIM2 = null;
        try {
            if (TextUtils.isEmpty(serialNumberSIM1)) {
            serialNumberSIM1 = getInfoBySlot(telephonyManager, GET_SIM_SERIALNUMBER_GEMINI_METHOD, 0);
            }
            if (TextUtils.isEmpty(serialNumberSIM2)) {
                serialNumberSIM2 = getInfoBySlot(telephonyManager, GET_SIM_SERIALNUMBER_GEMINI_METHOD, 1);
            }
        } catch (GeminiMethodNotFoundException e) {
            // Call here for next manufacturer's predicted method name if you wish
            try {
                if (TextUtils.isEmpty(serialNumberSIM1)) {
                    serialNumberSIM1 = getInfoBySlot(telephonyManager, GET_SIM_SERIALNUMBER_METHOD, 0);
                }
                if (TextUtils.isEmpty(serialNumberSIM2)) {
                    serialNumberSIM2 = getInfoBySlot(telephonyManager, GET_SIM_SERIALNUMBER_METHOD, 1);
                }
            } catch (GeminiMethodNotFoundException ex) {
            }
        }
    }

    /**
     * Both values start null, so the isEmpty checks on the first pass always succeed and
     * reflection runs before anything else. The standard getSubscriberId() is used only when both
     * names fail, and then only for the first slot.
     */
    private void setSimsSubscriberId(TelephonyManager telephonyManager) {
        String tmpSubscriberIdSIM1 = null;
        String tmpSubscriberIdSIM2 = null;

        try {
            if (TextUtils.isEmpty(tmpSubscriberIdSIM1)) {
                tmpSubscriberIdSIM1 = getInfoBySlot(telephonyManager, GET_SUBSCRIBER_ID_GEMINI_METHOD, 0);
            }
            if (TextUtils.isEmpty(tmpSubscriberIdSIM2)) {
                tmpSubscriberIdSIM2 = getInfoBySlot(telephonyManager, GET_SUBSCRIBER_ID_GEMINI_METHOD, 1);
            }
        } catch (GeminiMethodNotFoundException e) {
            // Call here for next manufacturer's predicted method name if you wish
            try {
                if (TextUtils.isEmpty(tmpSubscriberIdSIM1)) {
                    tmpSubscriberIdSIM1 = getInfoBySlot(telephonyManager, GET_SUBSCRIBER_ID_METHOD, 0);
                }
                if (TextUtils.isEmpty(tmpSubscriberIdSIM2)) {
                    tmpSubscriberIdSIM2 = getInfoBySlot(telephonyManager, GET_SUBSCRIBER_ID_METHOD, 1);
                }
            } catch (GeminiMethodNotFoundException ex) {
                tmpSubscriberIdSIM1 = telephonyManager.getSubscriberId();
            }
        }
        // The values go through the setters, which assign without logging, unlike the getters.
        setSubscriberIdSIM1(tmpSubscriberIdSIM1);
        setSubscriberIdSIM2(tmpSubscriberIdSIM2);
    }

    /**
     * Same pattern as the serial number: the standard getter serves slot 0 first, and there is no
     * fallback after both reflective names fail.
     */
    private void setSimsCarrierName(TelephonyManager telephonyManager) {
        carrierName1 = telephonyManager.getSimOperatorName();
        carrierName2 = null;
        try {
            if (TextUtils.isEmpty(carrierName1)) {
                carrierName1 = getInfoBySlot(telephonyManager, GET_SIM_OPERATOR_NAME_GEMINI_METHOD, 0);
            }
            if (TextUtils.isEmpty(carrierName2)) {
                carrierName2 = getInfoBySlot(telephonyManager, GET_SIM_OPERATOR_NAME_GEMINI_METHOD, 1);
            }
        } catch (GeminiMethodNotFoundException e) {
            // Call here for next manufacturer's predicted method name if you wish
            try {
                if (TextUtils.isEmpty(carrierName1)) {
                    carrierName1 = getInfoBySlot(telephonyManager, GET_SIM_OPERADOR_NAME_ID_METHOD, 0);
                }
                if (TextUtils.isEmpty(carrierName2)) {
                    carrierName2 = getInfoBySlot(telephonyManager, GET_SIM_OPERADOR_NAME_ID_METHOD, 1);
                }
            } catch (GeminiMethodNotFoundException ex) {
            }
        }
    }

    /**
     * Finds a public method, inherited ones included, with this name and one int parameter on the
     * runtime class of the given manager, then invokes it with slotID. Every exception is rethrown
     * as GeminiMethodNotFoundException carrying the name: no such method, access denied, or an
     * exception thrown by the method itself. Callers therefore treat "absent" and "failed" alike.
     */
    private static String getInfoBySlot(TelephonyManager telephony,
                                           String predictedMethodName, int slotID) throws GeminiMethodNotFoundException {
        String imei = null;

        try {
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());

            final Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            final Method getSimID = telephonyClass.getMethod(predictedMethodName, parameter);

            final Object[] obParameter = new Object[1];
            // The int is boxed to Integer, and Method.invoke unboxes it for the int parameter.
            obParameter[0] = slotID;
            final Object ob_phone = getSimID.invoke(telephony, obParameter);

            if (ob_phone != null) {
                // toString lets non-String results pass through, so an int state becomes its
                // decimal text; a null result makes the method return null.
                imei = ob_phone.toString();

            }
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }

        // Only trims non-empty text, so null and "" come back unchanged.
        if (!TextUtils.isEmpty(imei)) {
            imei = imei.trim();
        }

        return imei;
    }

    /**
     * Checked exception used only as a signal between getInfoBySlot and the fillers; its message
     * is the method name that failed.
     */
    private static class GeminiMethodNotFoundException extends Exception {

        private static final long serialVersionUID = -996812356902545308L;

        public GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }

    /**
     * Needs a non-empty slot-2 subscriber id as well as both ready flags. Two ready SIMs with no
     * readable second id count as fewer than two.
     */
    public boolean twoSimsReady() {
        return (subscriberIdSIM2 != null && !subscriberIdSIM2.equals("") && isSIM1Ready && isSIM2Ready) ? true : false;
    }

    /**
     * Outside the two-SIM case, only null-ness of the identifiers is tested, not readiness. A
     * device with imeiSIM1 set and no SIM ready gives 1; 0 results only when both identifiers are
     * null.
     */
    public int howManySims(){

        int rdo;
        if (twoSimsReady()){
            rdo = 2;
        } else {
            rdo = (imeiSIM1 == null && imeiSIM2 == null) ? 0 : 1;
        }
        return rdo;
    }

    /**
     * Returns a fresh list of the non-empty subscriber ids in slot order, from zero to two
     * entries. The same id in both slots appears twice, since duplicates are not filtered.
     */
    public List<String> getListOfImsiInDevice(){
        Timber.d("getListOfImsiInDevice");
        List<String> imsiRegistereds = new ArrayList<>();
        if (!TextUtils.isEmpty(getSubscriberIdSIM1())){
            imsiRegistereds.add(getSubscriberIdSIM1());
            Timber.d("getSubscriberIdSIM1 = %s", getSubscriberIdSIM1());
        }
        if (!TextUtils.isEmpty(getSubscriberIdSIM2())){
            imsiRegistereds.add(getSubscriberIdSIM2());
            Timber.d("getSubscriberIdSIM2 = %s", getSubscriberIdSIM2());
        }

        return imsiRegistereds;
    }
}
