/*
 * Models a sales lead for either a phone line or a device, maps it to and from JSON, and submits
 * new leads to a remote service. The four static create methods each fill an Android Bundle with
 * the service name "Lead", the method "createLead" and lead fields keyed by JsonKeys, then hand it
 * to WebServiceClient.callService. The registered-user variants read the current account's line,
 * and for line leads its device relation. The unregistered variants never read an account line.
 * toJson and parseJson use the same JsonKeys, so a key renamed there changes both the JSON shape
 * and the request parameters.
 */
package com.zalrobex.tutarifa.models;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.tutarifa.service.WebServiceClient;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Lead {

    /**
     * Values stored in type and sent under LEAD_TYPE: the line-lead creators send 1 and the
     * device-lead creators send 2.
     */
    public static final int LEAD_LINE_TYPE = 1;
    public static final int LEAD_DEVICE_TYPE = 2;

    /**
     * Sent under IS_REGISTERED_USER by the registered-user creators; NOT_REGISTERED_USER below is
     * the 0 counterpart.
     */
    private static final int REGISTERED_USER = 1;


    /**
     * Sent under IS_FOR_OTHER_NUMBER when the registered line lead is for another number;
     * IS_FOR_MY_PHONE_NUMBER below supplies 0 otherwise.
     */
    private static final int IS_FOR_OTHER_NUMBER = 1;

    private int id;
    private RelationWeplanDeviceIdentity relationWeplanDeviceIdentity;


    private Line line;
    private int idDeviceSell;
    private int type;
    private CountryCode countryCode;
    private String phoneNumber;
    private String email;
    private Plan currentPlan;
    private Plan leadPlan;
    private int origin;
    private int contactTimeFrame;

    public RelationWeplanDeviceIdentity getRelationWeplanDeviceIdentity() {
        return relationWeplanDeviceIdentity;
    }

    public void setRelationWeplanDeviceIdentity(RelationWeplanDeviceIdentity relationWeplanDeviceIdentity) {
        this.relationWeplanDeviceIdentity = relationWeplanDeviceIdentity;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public int getIdDeviceSell() {
        return idDeviceSell;
    }

    public void setIdDeviceSell(int idDeviceSell) {
        this.idDeviceSell = idDeviceSell;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CountryCode getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(CountryCode countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Plan getCurrentPlan() {
        return currentPlan;
    }

    public void setCurrentPlan(Plan currentPlan) {
        this.currentPlan = currentPlan;
    }

    public Plan getLeadPlan() {
        return leadPlan;
    }

    public void setLeadPlan(Plan leadPlan) {
        this.leadPlan = leadPlan;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getContactTimeFrame() {
        return contactTimeFrame;
    }

    public void setContactTimeFrame(int contactTimeFrame) {
        this.contactTimeFrame = contactTimeFrame;
    }

    /**
     * line, currentPlan, leadPlan and relationWeplanDeviceIdentity must all be non-null, because
     * their ids are read directly and a null one throws NullPointerException out of this method.
     * The id field is not written.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonKeys.CONTACT_TIME_FRAME, getContactTimeFrame());
            jsonObject.put(JsonKeys.COUNTRY_CODE, getCountryCode());
            jsonObject.put(JsonKeys.EMAIL, getEmail());
            jsonObject.put(JsonKeys.ID_LINE, getLine().getId());
            jsonObject.put(JsonKeys.ID_PLAN_CURRENT, getCurrentPlan().getId());
            jsonObject.put(JsonKeys.ID_PLAN_LEAD, getLeadPlan().getId());
            jsonObject.put(JsonKeys.ID_RELATION_WEPLANACC_DEVICEID, getRelationWeplanDeviceIdentity().getId());
            jsonObject.put(JsonKeys.LEAD_TYPE, getType());
            jsonObject.put(JsonKeys.ORIGIN, getOrigin());
            jsonObject.put(JsonKeys.PHONE_NUMBER, getPhoneNumber());
            jsonObject.put(JsonKeys.ID_DEVICE_SELL, getIdDeviceSell());
        } catch (JSONException e) {
            Timber.e(e, "Error create JSONObject");
        }
        return jsonObject;
    }

    /**
     * Uses optInt and optString, so a missing key becomes 0 or an empty string instead of an
     * exception. The plan, line and relation are resolved by id through their getById lookups.
     * countryCode and idDeviceSell are not read and keep their defaults of null and 0.
     */
    public static Lead parseJson(JSONObject jsonObject) {
        Lead lead = new Lead();
        lead.setContactTimeFrame(jsonObject.optInt(JsonKeys.CONTACT_TIME_FRAME));
        lead.setCurrentPlan(Plan.getById(jsonObject.optInt(JsonKeys.ID_PLAN_CURRENT)));
        lead.setEmail(jsonObject.optString(JsonKeys.EMAIL));
        lead.setId(jsonObject.optInt(JsonKeys.ID));
        lead.setLeadPlan(Plan.getById(jsonObject.optInt(JsonKeys.ID_PLAN_LEAD)));
        lead.setLine(Line.getById(jsonObject.optInt(JsonKeys.ID_LINE)));
        lead.setOrigin(jsonObject.optInt(JsonKeys.ORIGIN));
        lead.setPhoneNumber(jsonObject.optString(JsonKeys.PHONE_NUMBER));
        lead.setRelationWeplanDeviceIdentity(RelationWeplanDeviceIdentity.getById(jsonObject.optInt(JsonKeys.ID_RELATION_WEPLANACC_DEVICEID)));
        lead.setType(jsonObject.optInt(JsonKeys.LEAD_TYPE));
        return lead;

    }

    /**
     * These names double as JSON keys and as Bundle parameter names for the service call, so they
     * must match what the server expects in both uses.
     */
    public static class JsonKeys {
        public static final String ID = "id";
        public static final String ID_LINE = "idLine";
        public static final String ID_DEVICE_SELL = "idDeviceSell";
        public static final String LEAD_TYPE = "leadType";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String EMAIL = "email";
        public static final String ID_PLAN_CURRENT = "idPlanCurrent";
        public static final String ID_PLAN_LEAD = "idPlanLead";
        public static final String ORIGIN = "origin";
        public static final String CONTACT_TIME_FRAME = "contactTimeFrame";
        public static final String ID_RELATION_WEPLANACC_DEVICEID = "idRelationWeplanAccDeviceId";
        public static final String IS_REGISTERED_USER = "isRegisteredUser";
        public static final String IS_FOR_OTHER_NUMBER = "isForOtherNumber";
        public static final String LINKED_LINE = "linkedLine";

    }

    /**
     * Builds a line-type lead for a signed-in user. The current plan, line and device relation
     * come from the current account rather than from the arguments.
     */
    public static void createLeadForRegisteredUser(final Context context, final int idPlan, final int contactTimeFrame, final String email, final int countryCode, final int origin, final String phoneNumber, final boolean isForOtherNumber) {
        Timber.d("createLeadForRegisteredUser: planId %s contactTimeFrame %s email %s countryCodePrefix %s origin %s phoneNumber %s", idPlan, contactTimeFrame, email, countryCode, origin, phoneNumber);
        Bundle params = new Bundle();
        params.putString("Servicio", "Lead");
        params.putString("Metodo", "createLead");
        // Requires a current account, because its line and relation ids are read below and a null
        // account would throw before the call is made.
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        params.putInt(JsonKeys.ID_PLAN_LEAD, idPlan);
        params.putInt(JsonKeys.ID_PLAN_CURRENT, WeplanAccount.getCurrentPlan().getId());
        params.putInt(JsonKeys.CONTACT_TIME_FRAME, contactTimeFrame);
        params.putInt(JsonKeys.COUNTRY_CODE, countryCode);
        // The EMAIL key is left out entirely for a null or empty email, unlike the other creators,
        // which always put it.
        if (!TextUtils.isEmpty(email)) {
            params.putString(JsonKeys.EMAIL, email);
        }
        params.putInt(JsonKeys.ID_LINE, weplanAccount.getLine().getId());
        params.putInt(JsonKeys.ID_RELATION_WEPLANACC_DEVICEID, weplanAccount.getRelationWeplanDeviceIdentity().getId());
        params.putInt(JsonKeys.LEAD_TYPE, LEAD_LINE_TYPE);
        params.putInt(JsonKeys.ORIGIN, origin);
        params.putString(JsonKeys.PHONE_NUMBER, phoneNumber);
        params.putInt(JsonKeys.IS_REGISTERED_USER, REGISTERED_USER);
        // Maps the flag to the sent integer: for example, true sends 1 (IS_FOR_OTHER_NUMBER) and
        // false sends 0 (IS_FOR_MY_PHONE_NUMBER).
        params.putInt(JsonKeys.IS_FOR_OTHER_NUMBER, isForOtherNumber ? IS_FOR_OTHER_NUMBER : IS_FOR_MY_PHONE_NUMBER);

        // The Bundle is the whole request, so any key not put above is simply absent from it.
        WebServiceClient.callService(params, context);

    }

    /**
     * Declared here after their first use, which Java allows for static fields referenced inside
     * method bodies.
     */
    private static final int NOT_REGISTERED_USER = 0;
    private static final int IS_FOR_MY_PHONE_NUMBER = 0;

    /**
     * Line-type lead without an account line. The current plan still comes from
     * WeplanAccount.getCurrentPlan, but the relation id comes from
     * RelationWeplanDeviceIdentity.getCurrent.
     */
    public static void createLeadForUnregisteredUser(final Context context, final int idPlan, final int contactTimeFrame, final String email, final int countryCode, final int origin, final String phoneNumber) {
        Timber.d("createLeadForUnregisteredUser: planId %s contactTimeFrame %s email %s countryCodePrefix %s origin %s phoneNumber %s", idPlan, contactTimeFrame, email, countryCode, origin, phoneNumber);
        Bundle params = new Bundle();
        params.putString("Servicio", "Lead");
        params.putString("Metodo", "createLead");
        params.putInt(JsonKeys.ID_PLAN_LEAD, idPlan);
        params.putInt(JsonKeys.CONTACT_TIME_FRAME, contactTimeFrame);
        params.putInt(JsonKeys.ID_PLAN_CURRENT, WeplanAccount.getCurrentPlan().getId());
        params.putInt(JsonKeys.ID_RELATION_WEPLANACC_DEVICEID, RelationWeplanDeviceIdentity.getCurrent().getId());
        params.putInt(JsonKeys.COUNTRY_CODE, countryCode);
        // Email is put even when null or empty, unlike the registered path.
        params.putString(JsonKeys.EMAIL, email);
        params.putInt(JsonKeys.LEAD_TYPE, LEAD_LINE_TYPE);
        params.putInt(JsonKeys.ORIGIN, origin);
        // The phone number goes under LINKED_LINE rather than PHONE_NUMBER, and no
        // IS_FOR_OTHER_NUMBER flag is sent on this path.
        params.putString(JsonKeys.LINKED_LINE, phoneNumber);
        params.putInt(JsonKeys.IS_REGISTERED_USER, NOT_REGISTERED_USER);

        WebServiceClient.callService(params, context);
    }

    /**
     * Device-type lead for a signed-in user. It sends the sold device id and the account's line,
     * but no plan, contact time frame or relation ids.
     */
    public static void createDeviceLeadForRegisteredUser(final Context context, int idDeviceSell, final String phoneNumber, final String email, final int countryCodePrefix, final int origin) {
        Bundle params = new Bundle();
        params.putString("Servicio", "Lead");
        params.putString("Metodo", "createLead");
        // WeplanAccount.getCurrent() must return a non-null account, since its line id is read on
        // the next steps.
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        params.putInt(JsonKeys.LEAD_TYPE, LEAD_DEVICE_TYPE);
        params.putInt(JsonKeys.ID_DEVICE_SELL, idDeviceSell);
        params.putInt(JsonKeys.ID_LINE, weplanAccount.getLine().getId());
        params.putString(JsonKeys.PHONE_NUMBER, phoneNumber);
        params.putString(JsonKeys.EMAIL, email);
        params.putInt(JsonKeys.COUNTRY_CODE, countryCodePrefix);
        params.putInt(JsonKeys.ORIGIN, origin);
        params.putInt(JsonKeys.IS_REGISTERED_USER, REGISTERED_USER);

        WebServiceClient.callService(params, context);
    }

    /**
     * Device-type lead with neither a line nor a phone number. Only the device id, email, country
     * prefix, origin and the unregistered flag are sent with the service and method names.
     */
    public static void createDeviceLeadForUnregisteredUser(final Context context, int idDeviceSell, final String email, final int countryCodePrefix, final int origin) {
        Bundle params = new Bundle();
        params.putString("Servicio", "Lead");
        params.putString("Metodo", "createLead");
        params.putInt(JsonKeys.LEAD_TYPE, LEAD_DEVICE_TYPE);
        params.putInt(JsonKeys.ID_DEVICE_SELL, idDeviceSell);
        params.putString(JsonKeys.EMAIL, email);
        params.putInt(JsonKeys.COUNTRY_CODE, countryCodePrefix);
        params.putInt(JsonKeys.ORIGIN, origin);
        params.putInt(JsonKeys.IS_REGISTERED_USER, NOT_REGISTERED_USER);

        WebServiceClient.callService(params, context);
    }

    /**
     * Codes passed as origin and sent under ORIGIN, grouped by whether the lead came in online or
     * by call. The ten values are distinct and cover 1 to 10, so each code names exactly one
     * channel and source pair.
     */
    public static class Origin {
        public static final int CORPORATIVE_WEB = 9;

        public static class Online {
            public static final int FROM_CLIENT_PORTAL = 8;
            public static final int FROM_APP = 4;
            public static final int FROM_WEB_COMPARATOR = 5;
            public static final int FROM_EMAIL = 6;
        }

        /**
         * Call-channel codes. FREE_CALL2 has no online counterpart.
         */
        public static class Call {
            public static final int FROM_CLIENT_PORTAL = 3;
            public static final int FROM_APP = 1;
            public static final int FROM_WEB_COMPARATOR = 2;
            public static final int FROM_EMAIL = 7;
            public static final int FREE_CALL2 = 10;
        }
    }

}
