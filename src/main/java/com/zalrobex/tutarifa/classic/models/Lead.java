/*
 * Sends "createLead" requests to the web service and converts leads between objects and JSON. Each
 * of the four static create methods fills a Bundle with the service and method names plus fields
 * keyed by JsonKeys, then passes it with the context to WebServiceClient.callService. Line leads
 * and device leads differ by the LEAD_TYPE value and the fields they send. Registered variants
 * read the line and device relation from WeplanAccount.getCurrent(), while the unregistered line
 * variant takes the relation from RelationWeplanDeviceIdentity.getCurrent(). parseJson and toJson
 * use the same JsonKeys names, so a renamed key changes both the request and the JSON form.
 */
package com.zalrobex.tutarifa.classic.models;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.service.WebServiceClient;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Lead {

    /**
     * Both the registered and the other-number flags travel as ints (1 or 0) rather than booleans,
     * so the same values must be used on both sides of the request.
     */
    private static final int IS_FOR_MY_PHONE_NUMBER = 0;
    private static final int IS_FOR_OTHER_NUMBER = 1;
    private static final int REGISTERED_USER = 1;
    private static final int NOT_REGISTERED_USER = 0;
    /**
     * Written under LEAD_TYPE: 1 for the line create methods and 2 for the device ones, which also
     * send ID_DEVICE_SELL.
     */
    public static final int LEAD_LINE_TYPE = 1;
    public static final int LEAD_DEVICE_TYPE = 2;

    /**
     * Server id of the lead, set only by parseJson, and not written by toJson.
     */
    private int id;
    private Plan currentPlan;
    private Plan leadPlan;
    private int contactTimeFrame;
    private int type;
    private Line line;
    private CountryCode countryCode;
    private RelationWeplanDeviceIdentity relationWeplanDeviceIdentity;
    private String email;
    private String phoneNumber;
    private int origin;
    private int idDeviceSell;

    public Lead() {
    }

    /**
     * Requires a current account that has a current plan and a device relation, since their ids
     * are read without checks. The email key is left out when the email is empty, and the line id
     * is left out when the account has no line.
     */
    public static void createLeadForRegisteredUser(Context context, int leadPlanId, int contactTimeFrame,
                                                   String email, int countryCode,
                                                   int origin, String phoneNumber, boolean isForOtherNumber) {

        Timber.d("createLeadForRegisteredUser: planId %s contactTimeFrame %s email %s countryCodePrefix %s origin %s phoneNumber %s",
                leadPlanId, contactTimeFrame, email, countryCode, origin, phoneNumber);

        Bundle parameters = new Bundle();
        parameters.putString("Servicio", "Lead");
        parameters.putString("Metodo", "createLead");
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        parameters.putInt(JsonKeys.ID_PLAN_LEAD, leadPlanId);
        // The current plan comes from the account's static accessor, not from the WeplanAccount
        // instance fetched above.
        parameters.putInt(JsonKeys.ID_PLAN_CURRENT, WeplanAccount.getCurrentPlan().getId());
        parameters.putInt(JsonKeys.CONTACT_TIME_FRAME, contactTimeFrame);
        parameters.putInt(JsonKeys.COUNTRY_CODE, countryCode);
        // TextUtils.isEmpty is true for both null and "", so in either case the request carries no
        // EMAIL key at all.
        if (!TextUtils.isEmpty(email)) {
            parameters.putString(JsonKeys.EMAIL, email);
        }
        Line line = weplanAccount.getLine();
        if (line != null) {
            parameters.putInt(JsonKeys.ID_LINE, line.getId());
        }
        parameters.putInt(JsonKeys.ID_RELATION_WEPLANACC_DEVICEID, weplanAccount.getRelationWeplanDeviceIdentity().getId());
        parameters.putInt(JsonKeys.LEAD_TYPE, LEAD_LINE_TYPE);
        parameters.putInt(JsonKeys.ORIGIN, origin);
        parameters.putString(JsonKeys.PHONE_NUMBER, phoneNumber);
        parameters.putInt(JsonKeys.IS_REGISTERED_USER, REGISTERED_USER);
        // Example: isForOtherNumber true sends 1 and false sends 0 under IS_FOR_OTHER_NUMBER.
        parameters.putInt(JsonKeys.IS_FOR_OTHER_NUMBER, isForOtherNumber ? IS_FOR_OTHER_NUMBER : IS_FOR_MY_PHONE_NUMBER);
        WebServiceClient.callService(parameters, context);
    }

    /**
     * Unlike the registered variant, the email is always put even when empty. The number goes
     * under LINKED_LINE instead of PHONE_NUMBER, and no line id or other-number flag is sent.
     */
    public static void createLeadForUnregisteredUser(Context context, int leadPlanId, int contactTimeFrame,
                                                     String email, int countryCode,
                                                     int origin, String linkedLine) {

        Timber.d("createLeadForUnregisteredUser: planId %s contactTimeFrame %s email %s countryCodePrefix %s origin %s phoneNumber %s",
                leadPlanId, contactTimeFrame, email, countryCode, origin, linkedLine);

        Bundle parameters = new Bundle();
        parameters.putString("Servicio", "Lead");
        parameters.putString("Metodo", "createLead");
        parameters.putInt(JsonKeys.ID_PLAN_LEAD, leadPlanId);
        parameters.putInt(JsonKeys.CONTACT_TIME_FRAME, contactTimeFrame);
        parameters.putInt(JsonKeys.ID_PLAN_CURRENT, WeplanAccount.getCurrentPlan().getId());
        // With no account to ask, the relation id comes straight from the current device relation,
        // which must exist.
        RelationWeplanDeviceIdentity relation = RelationWeplanDeviceIdentity.getCurrent();
        parameters.putInt(JsonKeys.ID_RELATION_WEPLANACC_DEVICEID, relation.getId());
        parameters.putInt(JsonKeys.COUNTRY_CODE, countryCode);
        parameters.putString(JsonKeys.EMAIL, email);
        parameters.putInt(JsonKeys.LEAD_TYPE, LEAD_LINE_TYPE);
        parameters.putInt(JsonKeys.ORIGIN, origin);
        parameters.putString(JsonKeys.LINKED_LINE, linkedLine);
        parameters.putInt(JsonKeys.IS_REGISTERED_USER, NOT_REGISTERED_USER);
        WebServiceClient.callService(parameters, context);
    }

    /**
     * A device lead carries only the sale item, email, country code and origin, with no plan,
     * contact time frame or relation fields.
     */
    public static void createDeviceLeadForUnregisteredUser(Context context, int idDeviceSell, String email, int countryCodeId, int origin) {
        Bundle parameters = new Bundle();
        parameters.putString("Servicio", "Lead");
        parameters.putString("Metodo", "createLead");
        parameters.putInt(JsonKeys.LEAD_TYPE, LEAD_DEVICE_TYPE);
        parameters.putInt(JsonKeys.ID_DEVICE_SELL, idDeviceSell);
        parameters.putString(JsonKeys.EMAIL, email);
        parameters.putInt(JsonKeys.COUNTRY_CODE, countryCodeId);
        parameters.putInt(JsonKeys.ORIGIN, origin);
        parameters.putInt(JsonKeys.IS_REGISTERED_USER, NOT_REGISTERED_USER);
        WebServiceClient.callService(parameters, context);
    }

    /**
     * Adds the account's line id (when it has a line) and a phone number to the device lead
     * fields, and marks the user as registered.
     */
    public static void createDeviceLeadForRegisteredUser(Context context, int idDeviceSell, String phoneNumber, String email, int countryCodeId, int origin) {
        Bundle parameters = new Bundle();
        parameters.putString("Servicio", "Lead");
        parameters.putString("Metodo", "createLead");
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        parameters.putInt(JsonKeys.LEAD_TYPE, LEAD_DEVICE_TYPE);
        parameters.putInt(JsonKeys.ID_DEVICE_SELL, idDeviceSell);
        Line line = weplanAccount.getLine();
        if (line != null) {
            parameters.putInt(JsonKeys.ID_LINE, line.getId());
        }
        parameters.putString(JsonKeys.PHONE_NUMBER, phoneNumber);
        parameters.putString(JsonKeys.EMAIL, email);
        parameters.putInt(JsonKeys.COUNTRY_CODE, countryCodeId);
        parameters.putInt(JsonKeys.ORIGIN, origin);
        parameters.putInt(JsonKeys.IS_REGISTERED_USER, REGISTERED_USER);
        WebServiceClient.callService(parameters, context);
    }

    /**
     * Missing keys fall back to optInt's 0 and optString's "", so plan, line and relation are
     * looked up with id 0 in that case. Country code and idDeviceSell are not read, so they stay
     * null and 0.
     */
    public static Lead parseJson(JSONObject jsonObject) {
        Lead lead = new Lead();
        lead.setContactTimeFrame(jsonObject.optInt(JsonKeys.CONTACT_TIME_FRAME));
        // The query result is cast to Plan; both plan fields are resolved from local data by id
        // rather than taken from the JSON itself.
        lead.setCurrentPlan((Plan) Plan.doQuery().byId(jsonObject.optInt(JsonKeys.ID_PLAN_CURRENT)));
        lead.setEmail(jsonObject.optString(JsonKeys.EMAIL));
        lead.setId(jsonObject.optInt(JsonKeys.ID));
        lead.setLeadPlan((Plan) Plan.doQuery().byId(jsonObject.optInt(JsonKeys.ID_PLAN_LEAD)));
        lead.setLine(Line.getById(jsonObject.optInt(JsonKeys.ID_LINE)));
        lead.setOrigin(jsonObject.optInt(JsonKeys.ORIGIN));
        lead.setPhoneNumber(jsonObject.optString(JsonKeys.PHONE_NUMBER));
        lead.setRelationWeplanDeviceIdentity(RelationWeplanDeviceIdentity.getById(jsonObject.optInt(JsonKeys.ID_RELATION_WEPLANACC_DEVICEID)));
        lead.setType(jsonObject.optInt(JsonKeys.LEAD_TYPE));
        return lead;
    }

    public int getContactTimeFrame() {
        return contactTimeFrame;
    }

    public void setContactTimeFrame(int contactTimeFrame) {
        this.contactTimeFrame = contactTimeFrame;
    }

    public CountryCode getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(CountryCode countryCode) {
        this.countryCode = countryCode;
    }

    public Plan getCurrentPlan() {
        return currentPlan;
    }

    public void setCurrentPlan(Plan currentPlan) {
        this.currentPlan = currentPlan;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Plan getLeadPlan() {
        return leadPlan;
    }

    public void setLeadPlan(Plan leadPlan) {
        this.leadPlan = leadPlan;
    }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public RelationWeplanDeviceIdentity getRelationWeplanDeviceIdentity() {
        return relationWeplanDeviceIdentity;
    }

    public void setRelationWeplanDeviceIdentity(RelationWeplanDeviceIdentity relationWeplanDeviceIdentity) {
        this.relationWeplanDeviceIdentity = relationWeplanDeviceIdentity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIdDeviceSell() {
        return idDeviceSell;
    }

    public void setIdDeviceSell(int idDeviceSell) {
        this.idDeviceSell = idDeviceSell;
    }

    /**
     * Expects current plan, lead plan and device relation to be set, because their ids are read
     * directly. The line id is written only when a line is present. A JSONException is logged and
     * the object filled so far is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonKeys.CONTACT_TIME_FRAME, this.getContactTimeFrame());
            // The CountryCode object itself is put under COUNTRY_CODE, not an id.
            jsonObject.put(JsonKeys.COUNTRY_CODE, this.getCountryCode());
            jsonObject.put(JsonKeys.EMAIL, this.getEmail());
            Line jsonLine = this.getLine();
            if (jsonLine != null) {
                jsonObject.put(JsonKeys.ID_LINE, jsonLine.getId());
            }
            jsonObject.put(JsonKeys.ID_PLAN_CURRENT, this.getCurrentPlan().getId());
            jsonObject.put(JsonKeys.ID_PLAN_LEAD, this.getLeadPlan().getId());
            RelationWeplanDeviceIdentity relationRaW = this.getRelationWeplanDeviceIdentity();
            jsonObject.put(JsonKeys.ID_RELATION_WEPLANACC_DEVICEID, relationRaW.getId());
            jsonObject.put(JsonKeys.LEAD_TYPE, this.getType());
            jsonObject.put(JsonKeys.ORIGIN, this.getOrigin());
            jsonObject.put(JsonKeys.PHONE_NUMBER, this.getPhoneNumber());
            jsonObject.put(JsonKeys.ID_DEVICE_SELL, this.getIdDeviceSell());

        } catch (JSONException e) {
            Timber.e(e, "Error create JSONObject");
        }
        return jsonObject;
    }

    /**
     * Numeric origin codes grouped by contact channel; the values are distinct across all groups,
     * so a single origin int identifies both channel and source.
     */
    public static class Origin {

        public static final int CORPORATIVE_WEB = 9;
        public static final int DIRECT_LEAD = 13;

        /**
         * Origins for leads handled by phone call.
         */
        public static class Call {
            public static final int FROM_APP = 1;
            public static final int FROM_WEB_COMPARATOR = 2;
            public static final int FROM_CLIENT_PORTAL = 3;
            public static final int FROM_EMAIL = 7;
            public static final int FREE_CALL2 = 10;
        }

        /**
         * Origins for leads handled online.
         */
        public static class Online {
            public static final int FROM_APP = 4;
            public static final int FROM_WEB_COMPARATOR = 5;
            public static final int FROM_EMAIL = 6;
            public static final int FROM_CLIENT_PORTAL = 8;
        }
    }

    /**
     * Key names shared by the request Bundle, parseJson and toJson.
     */
    public static class JsonKeys {
        public static final String ID = "id";
        public static final String CONTACT_TIME_FRAME = "contactTimeFrame";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String EMAIL = "email";
        public static final String ID_LINE = "idLine";
        public static final String ID_PLAN_CURRENT = "idPlanCurrent";
        public static final String ID_PLAN_LEAD = "idPlanLead";
        public static final String ID_RELATION_WEPLANACC_DEVICEID = "idRelationWeplanAccDeviceId";
        public static final String LEAD_TYPE = "leadType";
        public static final String ORIGIN = "origin";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String LINKED_LINE = "linkedLine";
        public static final String ID_DEVICE_SELL = "idDeviceSell";
        public static final String IS_REGISTERED_USER = "isRegisteredUser";
        public static final String IS_FOR_OTHER_NUMBER = "isForOtherNumber";
    }
}
