package com.zalrobex.tutarifa.classic.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.CommonData;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Class for the JSON object creation.
 */
public class JSONUtils {

    /***********************************************************************************************
     * Static attributes
     **********************************************************************************************/

    /**
     * Default id for all JSONObject types.
     */
    private final static String DEFAULT_ID = "1";

    /***********************************************************************************************
     * Public static methods
     **********************************************************************************************/

    public static JSONObject getToken() {
        JSONObject d = new JSONObject();

        try {
            // If getCurrent() returns null, the NullPointerException is caught by the generic
            // handler. The request then goes out with an empty data object instead of failing.
            d.put("irwd", RelationWeplanDeviceIdentity.getCurrent().getId());
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return JSONUtils.createJSON(
                "getToken",
                d,
                DEFAULT_ID
        );
    }

    /**
     * Get the request for the old user account data.
     *
     * @param  extras contains the weplan account id.
     * @return        the JSONObject with the request.
     */
    public static JSONObject getOldDataJSON(Bundle extras) {
        JSONObject function = new JSONObject();
        try {
            // A missing "idWeplanAccount" is sent as "waid": 0. Only JSONException is caught, so
            // any other exception here reaches the caller.
            function.put("waid", extras.getInt("idWeplanAccount"));
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        }

        return JSONUtils.createJSON(
                "getOldData",
                function,
                DEFAULT_ID
        );
    }

    /**
     * Get the GCM data as JSON format so it can be sent to the server.
     *
     * @param  extrasGCM  all the info required for the GCM.
     * @return            the JSONObject with all the info or null if there is no current device
     *                    identity.
     */
    public static JSONObject gcmDataToJSON(Bundle extrasGCM) {
        // The result is null only when there is no current device identity, and callers must
        // handle that. If a put fails, the partial object is still wrapped and returned.
        JSONObject data = null;
        String gcmID = extrasGCM.getString("gcmRegId");
        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
        if (relationWeplanDeviceIdentity != null) {
            int id = relationWeplanDeviceIdentity.getId();
            data = new JSONObject();
            try {
                // A missing "gcmRegId" gives a null here. put then drops the key, so the data
                // holds only "irwd".
                data.put("gcmid", gcmID);
                data.put("irwd", id);
            } catch (JSONException e) {
                Timber.e(e, "Error to parse JSON");
            } catch (Exception e) {
                Timber.e(e, "General exception");
            }
        }

        if (data != null) {
            return JSONUtils.createJSON(
                    "GCMregisterWithGCMResponse",
                    data,
                    DEFAULT_ID
            );
        }

        return data;
    }

    /**
     * Get the forgot password data as JSON format so it can be sent to the server.
     *
     * @param extras all the info required for the forgot password.
     *
     * @return the JSONObject with all the info.
     */
    public static JSONObject forgotPasswordDataToJSON(Bundle extras) {
        JSONObject function = null;
        int idWA = extras.getInt("idWeplanAccount");
        String email = extras.getString("email");
        String telephone = extras.getString("telephone");

        function = new JSONObject();
        try {
            // A positive account id takes precedence and email and telephone are then ignored.
            // getInt returns 0 for a missing key, which falls through to email and telephone. If
            // both of those are null or empty, the request carries an empty object.
            if (idWA > 0) {
                function.put("iwa", idWA);
            } else {
                if (email != null && !email.equals("")) {
                    function.put("em", email);
                }
                if (telephone != null && !telephone.equals("")) {
                    function.put("pn", telephone);
                }
            }
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return JSONUtils.createJSON(
                "forgotPassword",
                function,
                DEFAULT_ID
        );
    }

    /**
     * Get the registered user sign up data as JSON format so it can be sent to the server.
     *
     * @param  extras     all the info required for the registered user sign up.
     * @param  context    generic context.
     * @return            the JSONObject with all the info.
     */
    public static JSONObject registeredUserSignUpDataToJSON(Bundle extras, Context context) {
        JSONObject function = null;
        String email = extras.getString("email");
        String telephone = extras.getString("telephone");
        String password = extras.getString("password");
        int signup = extras.getInt("signupType");
        int countryCode = extras.getInt("countryCode");
        int gender = extras.getInt("gender");
        String birthday = extras.getString("birthday");
        String ageRange = extras.getString("ageRange");
        String name = extras.getString("name");
        String surname = extras.getString("surname");
        String nickname = extras.getString("nickname");

        function = new JSONObject();
        try {
            // getString returns null for missing keys, and put drops null values, so absent fields
            // are left out of the payload rather than sent as null.
            function.put("em", email);
            function.put("pn", telephone);
            // Country code and signup type are sent as strings ("34", not 34), while gender goes
            // out as a number. Missing int extras become 0 and are sent as "0".
            function.put("cc", "" + countryCode);
            function.put("p", password);
            function.put("st", "" + signup);
            function.put("g", gender);
            function.put("b", birthday);
            function.put("ar", ageRange);
            function.put("name", name);
            function.put("surname", surname);
            function.put("nickname", nickname);

            CommonData commonData = new CommonData.Builder(context).build();
            function.put("c", commonData.toJSONObject());
            new CommonData.Builder(context).buildWithChangedData().save();
        } catch (IllegalArgumentException e) {
            Timber.e(e, "Error to create CommonData");
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return JSONUtils.createJSON(
                "signUpAsRegisteredUserWithoutRelation",
                function,
                DEFAULT_ID
        );
    }

    /**
     * Get the non registered user sign up data as JSON format so it can be sent to the server.
     *
     * @param  context    generic context.
     * @return            the JSONObject with all the info.
     */
    public static JSONObject nonRegisteredUserSignUpDataToJSON(Context context) {
        // Only IllegalArgumentException, JSONException and NullPointerException are caught here.
        // Any other runtime exception from CommonData reaches the caller, unlike in the other
        // builders.
        JSONObject originalData = new JSONObject();

        try {
            CommonData commonData = new CommonData.Builder(context).build();
            originalData.put("c", commonData.toJSONObject());
            new CommonData.Builder(context).buildWithChangedData().save();
        } catch (IllegalArgumentException e) {
            Timber.e(e, "Error to create CommonData");
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse CommonData");
        } catch (NullPointerException e) {
            Timber.e(e, "Error to parse CommonData, commonData is null");
        }

        return JSONUtils.createJSON(
                "signUpAsNonRegisteredUserWithoutRelation",
                originalData,
                DEFAULT_ID
        );
    }

    /**
     * Get the extras to save on JSON.
     *
     * @param  extras all the info required for the change sim.
     *
     * @return the JSONObject with all the info and id "1".
     */
    public static JSONObject getExtrasChangeSimToJSON(Bundle extras) {
        String phoneNumber = null;
        String countryCode = null;
        // "cc" is read only when "pn" is present. If "pn" maps to null, both are left out
        // together, so "cc" never appears without "pn".
        if (extras.containsKey("pn")) {
            phoneNumber = extras.getString("pn");
            countryCode = extras.getString("cc");
        }
        String imsi = extras.getString("imsi");
        String ssn = extras.getString("ssn");
        String simCountryIso = extras.getString("sim_country_iso");
        String carrier = extras.getString("carrier");
        // The account id is read as a String here. Bundle returns null when the value was stored
        // under another type, and that drops "iwa" from the payload.
        String idWeplanAccount = extras.getString("iwa");

        JSONObject extrasJSON = new JSONObject();

        try {
            if (phoneNumber != null) {
                extrasJSON.put("pn", phoneNumber);
                extrasJSON.put("cc", countryCode);
            }
            extrasJSON.put("imsi", imsi);
            extrasJSON.put("ssn", ssn);
            extrasJSON.put("sim_country_iso", simCountryIso);
            extrasJSON.put("carrier", carrier);
            extrasJSON.put("iwa", idWeplanAccount);
        } catch (JSONException e) {
            Timber.e(e, "Problem to parse");
        } catch (Exception e) {
            Timber.e(e, "Exception");
        }

        return JSONUtils.createJSON(
                "registerNewLineAndSim",
                extrasJSON,
                DEFAULT_ID
        );
    }

    /**
     * Get the extras to save on JSON.
     *
     * @param  extras all the info required to update the relation line plan.
     *
     * @return the JSONObject with all the info and id "1".
     */
    public static JSONObject getExtrasUpdateRelationLinePlanJSON(Bundle extras) {
        JsonElement relationLinePlanJSONElement = null;
        if (extras.containsKey("relationLinePlan")) {
            JsonParser parser = new JsonParser();
            String relationLinePlanJSON = extras.getString("relationLinePlan");
            // Parsing happens outside the try, so a malformed string throws Gson's runtime
            // exception to the caller instead of being logged.
            relationLinePlanJSONElement = parser.parse(relationLinePlanJSON);
        }

        JSONObject extrasJSON = new JSONObject();

        try {
            // When the key is absent the element is null, and org.json's put removes a key given a
            // null value, so "d" is sent as an empty object.
            extrasJSON.put("relationLinePlan", relationLinePlanJSONElement);
        } catch (JSONException e) {
            Timber.e(e, "Problem to parse");
        } catch (Exception e) {
            Timber.e(e, "Exception");
        }

        return JSONUtils.createJSON(
                "updateRelationLinePlan",
                extrasJSON,
                DEFAULT_ID
        );
    }

    /**
     * Get the plan info url as JSON format so it can be sent to the server.
     *
     * @param  extras all the info required.
     * @return        the JSONObject with all the info.
     */
    public static JSONObject getPlanInfoUrlToJSON(Bundle extras) {
        int idWeplanAccount = extras.getInt("idWeplanAccount");
        int planId = extras.getInt("planId");

        JSONObject data = new JSONObject();
        try {
            // A positive account id takes precedence and planId is used only when the id is 0 or
            // negative. If neither extra is set, "planId": 0 is sent.
            if (idWeplanAccount > 0) {
                data.put("iwa", idWeplanAccount);
            } else {
                data.put("planId", planId);
            }
        } catch (JSONException e) {
            Timber.e(e, "Problem to parse");
        } catch (Exception e) {
            Timber.e(e, "Exception");
        }

        return JSONUtils.createJSON(
                "getUserPlanInfo",
                data,
                DEFAULT_ID
        );
    }

    /**
     * Get the profile data as JSON format so it can be sent to the server.
     *
     * @param  extras all the info required for the profile editing.
     * @return        the JSONObject with all the info.
     */
    public static JSONObject profileDataToJSON(Bundle extras) {
        String emailOld = extras.getString("email");
        String emailNew = extras.getString("newEmail");
        String nickname = extras.getString("nick");
        String name = extras.getString("name");
        String surname = extras.getString("surname");
        String passwordOld = extras.getString("password");
        String passwordNew = extras.getString("nueva_password");
        String birthday = extras.getString("birthday");
        int gender = extras.getInt("gender");
        float taxes = extras.getFloat("taxes");
        
        JSONObject data = new JSONObject();
        try {
            data.put("em", emailOld);
            data.put("emn", emailNew);
            data.put("n", nickname);
            data.put("na", name);
            data.put("su", surname);
            data.put("p", passwordOld);
            data.put("pnew", passwordNew);
            data.put("b", birthday);
            data.put("g", gender);
            // taxes is a float, so this call uses put(String, double) and the value is widened:
            // 0.1f goes out as 0.10000000149011612. NaN or infinity makes put throw JSONException.
            // Because this is the last put, only "taxes" is lost and the rest of the object is
            // still sent.
            data.put("taxes", taxes);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return JSONUtils.createJSON(
                "editProfile",
                data,
                DEFAULT_ID
        );
    }

    /**
     * Send the ACK after token received.
     *
     * @param  option command type.
     *
     * @return        the JSONObject with the device identity and the command type.
     */
    public static JSONObject sendTokenACK(String option) {
        JSONObject data = new JSONObject();

        try {
            // A null current identity ends in the generic catch, so the ACK is sent with an empty
            // data object under whatever method name was passed in.
            data.put("irwd", RelationWeplanDeviceIdentity.getCurrent().getId());
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return JSONUtils.createJSON(
                option,
                data,
                DEFAULT_ID
        );
    }

    /**
     * Get the login data as JSON format so it can be sent to the server.
     *
     * @param  option     type of login option.
     * @param  extras     all the info required for the login.
     * @param  context    generic context.
     * @return            the JSONObject with all the info.
     */
    @SuppressWarnings("JavadocReference")
    public static JSONObject loginDataToJSON(String option, Bundle extras, Context context) {
        JSONObject loginData = null;
        String email = extras.getString("email");
        String telephone = extras.getString("telephone");
        String password = extras.getString("password");
        int signup = extras.getInt("signupType");
        int gender = extras.getInt("gender");
        String birthday = extras.getString("birthday");
        String ageRange = extras.getString("ageRange");

        loginData = new JSONObject();
        try {
            CommonData commonData = new CommonData.Builder(context).build();
            loginData.put("em", email);
            loginData.put("pn", telephone);
            loginData.put("p", password);
            loginData.put("st", signup);
            loginData.put("c", commonData.toJSONObject());
            // This is true only when no active line exists, asking the server to return the line
            // and plan data. It is unrelated to the envelope's "i" field, which holds the request
            // id.
            loginData.put("i", needAccountInfoFromLogin());
            loginData.put("g", gender);
            loginData.put("b", birthday);
            loginData.put("ar", ageRange);

            // "rl" is added only for "loginRemembered" and only when a current relation line plan
            // exists. Otherwise the key is simply absent.
            if (option.equals("loginRemembered")) {
                /* On this type of login it will be sent also the last known relation line plan id */
                RelationLinePlan current = RelationLinePlan.getCurrent();
                if (current != null) {
                    int id = current.getId();
                    loginData.put("rl", id);
                }
            }
            new CommonData.Builder(context).buildWithChangedData().save();
        } catch (IllegalArgumentException e) {
            Timber.e(e, "Error to create CommonData");
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return JSONUtils.createJSON(
                option,
                loginData,
                DEFAULT_ID
        );
    }

    /**
     * Get the extras to save on JSON.
     *
     * @param extras all the info required to send the plan and relation.
     *
     * @return the JSONObject with all the info and id "1".
     */
    public static JSONObject getExtrasSendPlanInfoToJSON(Bundle extras) {
        // Each of these extras is optional. A missing key leaves its element null, and that entry
        // is then left out of the payload rather than sent as null.
        JsonElement relationLinePlanJSONElement = null;
        if (extras.containsKey("relationLinePlan")) {
            JsonParser parser = new JsonParser();
            String relationLinePlanJSON = extras.getString("relationLinePlan");
            relationLinePlanJSONElement = parser.parse(relationLinePlanJSON);
        }

        JsonElement discountJSONElement = null;
        if (extras.containsKey("discount")) {
            JsonParser parser = new JsonParser();
            String discountJSON = extras.getString("discount");
            discountJSONElement = parser.parse(discountJSON);
        }

        JSONObject extrasJSON = new JSONObject();

        try {
            extrasJSON.put("relationLinePlan", relationLinePlanJSONElement);
            extrasJSON.put("discount", discountJSONElement);
        } catch (JSONException e) {
            Timber.e(e, "Problem to parse");
        } catch (Exception e) {
            Timber.e(e, "Exception");
        }

        return JSONUtils.createJSON(
                "sendPlanInfo",
                extrasJSON,
                DEFAULT_ID
        );
    }

    /**
     * Get the extras to save on JSON.
     *
     * @param extras all the info required to send and register a custom plan.
     *
     * @return the JSONObject with all the info and id "1".
     */
    public static JSONObject getExtrasSendCustomPlanToJSON(Bundle extras) {
        // Every parse sits outside the try, so one malformed extra aborts the whole request with
        // an exception before any JSON is built.
        JsonElement customPlanJSONElement = null;
        if (extras.containsKey("customPlan")) {
            JsonParser parser = new JsonParser();
            String customPlanJSON = extras.getString("customPlan");
            customPlanJSONElement = parser.parse(customPlanJSON);
        }

        JsonElement customLimitsJSONElement = null;
        if (extras.containsKey("customLimits")) {
            JsonParser parser = new JsonParser();
            String customLimitsJSON = extras.getString("customLimits");
            customLimitsJSONElement = parser.parse(customLimitsJSON);
        }

        JsonElement relationLinePlanJSONElement = null;
        if (extras.containsKey("relationLinePlan")) {
            JsonParser parser = new JsonParser();
            String relationLinePlanJSON = extras.getString("relationLinePlan");
            relationLinePlanJSONElement = parser.parse(relationLinePlanJSON);
        }

        JsonElement discountJSONElement = null;
        if (extras.containsKey("discount")) {
            JsonParser parser = new JsonParser();
            String discountJSON = extras.getString("discount");
            discountJSONElement = parser.parse(discountJSON);
        }

        JSONObject extrasJSON = new JSONObject();

        try {
            extrasJSON.put("customPlan", customPlanJSONElement);
            extrasJSON.put("customLimits", customLimitsJSONElement);
            extrasJSON.put("relationLinePlan", relationLinePlanJSONElement);
            extrasJSON.put("discount", discountJSONElement);
        } catch (JSONException e) {
            Timber.e(e, "Problem to parse");
        } catch (Exception e) {
            Timber.e(e, "Exception");
        }

        return JSONUtils.createJSON(
                "sendCustomPlanWithRelation",
                extrasJSON,
                DEFAULT_ID
        );
    }

    /**
     * Get the lead data as JSON format so it can be sent to the server.
     *
     * @param extras all the data
     *
     * @return the JSONObject with all the info and id "1".
     */
    public static JSONObject getLeadUrlToJSON(Bundle extras) {
        int leadType = extras.getInt("leadType");
        int countryCode = extras.getInt("countryCode");
        String email = extras.getString("email");
        int origin = extras.getInt("origin");
        int contactTimeFrame = extras.getInt("contactTimeFrame");
        int idLine = extras.getInt("idLine");
        int idPlanCurrent = extras.getInt("idPlanCurrent");
        int idPlanLead = extras.getInt("idPlanLead");
        int idRelationWeplanAccDeviceId = extras.getInt("idRelationWeplanAccDeviceId");
        String phoneNumber = extras.getString("phoneNumber");
        int isRegisteredUser = extras.getInt("isRegisteredUser");
        String extraLinkedLine = extras.getString("linkedLine");
        int isForOtherNumber = extras.getInt("isForOtherNumber");
        int idDeviceSell = extras.getInt("idDeviceSell");


        JSONObject extrasJSON = new JSONObject();

        try {
            extrasJSON.put("leadType", leadType);
            extrasJSON.put("countryCode", countryCode);
            // Email is left out when it is null or empty. Every int field defaults to 0 and is
            // always sent. phoneNumber and linkedLine are dropped when null.
            if (!TextUtils.isEmpty(email)) {
                extrasJSON.put("email", email);
            }
            extrasJSON.put("origin", origin);
            extrasJSON.put("contactTimeFrame", contactTimeFrame);
            extrasJSON.put("idLine", idLine);
            extrasJSON.put("idPlanCurrent", idPlanCurrent);
            extrasJSON.put("idPlanLead", idPlanLead);
            extrasJSON.put("idRelationWeplanAccDeviceId", idRelationWeplanAccDeviceId);
            extrasJSON.put("phoneNumber", phoneNumber);
            extrasJSON.put("isRegisteredUser", isRegisteredUser);
            extrasJSON.put("linkedLine", extraLinkedLine);
            extrasJSON.put("isForOtherNumber", isForOtherNumber);
            extrasJSON.put("idDeviceSell", idDeviceSell);
        } catch (JSONException e) {
            Timber.e(e, "Problem to parse");
        } catch (Exception e) {
            Timber.e(e, "Exception");
        }

        return JSONUtils.createJSON(
                "createLead",
                extrasJSON,
                DEFAULT_ID
        );
    }

    /**
     * Get the request for the versions, with the common data of the device.
     *
     * @param  extras  not used.
     * @param  context generic context.
     * @return         the JSONObject with all the info.
     */
    public static JSONObject requestVersionsToJSON(Bundle extras, Context context) {
        // extras is not read. Only the device's common data is sent.
        JSONObject originalData = new JSONObject();

        try {
            CommonData commonData = new CommonData.Builder(context).build();
            originalData.put("c", commonData.toJSONObject());
            new CommonData.Builder(context).buildWithChangedData().save();
        } catch (IllegalArgumentException e) {
            Timber.e(e, "Error to create CommonData");
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return JSONUtils.createJSON(
                "requestVersions",
                originalData,
                DEFAULT_ID
        );
    }

    /**
     * Get the extras to save on JSON and obtain one or more tables.
     *
     * @param  extras all the info required to request tables.
     *
     * @return the JSONObject with all the info and id "1".
     */
    public static JSONObject requestTableUpdateToJson(Bundle extras) {
        JSONObject extrasJSON = new JSONObject();

        try {
            // Both values are read as Strings, so a missing or differently typed extra drops its
            // key from the request.
            String idTable = extras.getString("id_table");
            String version = extras.getString("version");

            extrasJSON.put("it", idTable);
            extrasJSON.put("v", version);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return JSONUtils.createJSON(
                "requestTableUpdate",
                extrasJSON,
                DEFAULT_ID
        );
    }

    /**
     * Get the extras necessary for this method as JSON format so it can be sent to the server.
     *
     * @param  extras     all the info required.
     * @return            the JSONObject with all the info.
     */
    public static JSONObject signUpVerificationDataToJSON(Bundle extras) {
        JSONObject data = null;
        String email = extras.getString("email");
        String imei = extras.getString("imei");
        String phoneNumber = extras.getString("telephone");

        data = new JSONObject();
        try {
            data.put("em", email);
            data.put("im", imei);
            data.put("pn", phoneNumber);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return JSONUtils.createJSON(
                "checkDataBeforeSigningUp",
                data,
                DEFAULT_ID
        );
    }

    /***********************************************************************************************
     * Private static methods
     **********************************************************************************************/

    /**
     * Verify if the information in relation to line and subscriber must be returned by the server.
     *
     * @return true if there is no active line, false otherwise.
     */
    private static boolean needAccountInfoFromLogin() {
        // First verify if shared preferences already have one active line
        boolean data = false;
        // The result depends only on whether an active line is stored. No other line state is
        // checked.
        Line line = Line.getActiveLine();
        if (line == null) {
            // The client don't have an active line so all the information related to the Line,
            // Plan and more need to be returned by the server
            data = true;
        }

        return data;
    }

    /***********************************************************************************************
     * Public static helpers
     **********************************************************************************************/

    /**
     * Create a JSONObject to be sent via push.
     *
     * @param  method String with the method name of the service on the server.
     * @param  data   JSONObject to send with the server call.
     * @return        json object with the method and the data.
     */
    public static JSONObject createJSON(String method, JSONObject data, String id) {
        // Every request uses this envelope. For example, createJSON("getToken", {"irwd":5}, "1")
        // gives {"m":"getToken","d":{"irwd":5},"i":"1"}. The id is a string, and a null data
        // leaves "d" out.
        JSONObject json = new JSONObject();
        try {
            json.put("m", method);
            json.put("d", data);
            json.put("i", id);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        }

        return json;
    }

    /**
     * Create a JSONObject to be sent via push.
     *
     * @param  method String with the method name of the service on the server.
     * @param  data   JSONArray to send with the server call.
     * @return        json object with the method and the data.
     */
    public static JSONObject createJSON(String method, JSONArray data, String id) {
        // Same envelope, with "d" holding a JSON array instead of an object.
        JSONObject json = new JSONObject();
        try {
            json.put("m", method);
            json.put("d", data);
            json.put("i", id);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        }

        return json;
    }

    /**
     * Create a JSONObject to be sent via push.
     *
     * @param  method String with the method name of the service on the server.
     * @param  data   String to send with the server call.
     * @return        json object with the method and the data.
     */
    public static JSONObject createJSON(String method, String data, String id) {
        // The string is stored as a JSON string value and not parsed. Passing "{}" puts "d":"{}"
        // in the envelope, not an empty object.
        JSONObject json = new JSONObject();
        try {
            json.put("m", method);
            json.put("d", data);
            json.put("i", id);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        }

        return json;
    }

    /**
     * Create an error JSONObject.
     *
     * @param  method String with the method name of the service on the server.
     * @param  errorCode Integer with the error code to send.
     * @return        json object with the method and the error code.
     */
    public static JSONObject genError(String method, int errorCode, String id) {
        // Error envelopes carry "e" with the numeric code in place of "d". No data object is
        // included.
        JSONObject json = new JSONObject();
        try {
            json.put("m", method);
            json.put("e", errorCode);
            json.put("i", id);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        }

        return json;
    }

    public static JSONObject loginDataAndUpdateToJSON(Bundle bundle, Context context) {
        String email = bundle.getString("email");
        String telephone = bundle.getString("telephone");
        String password = bundle.getString("password");
        int signupType = bundle.getInt("signupType");

        int sex = bundle.getInt("gender");
        String birthday = bundle.getString("birthday");
        String ageRange = bundle.getString("ageRange");

        // "pnold" is the only field this adds over loginDataToJSON. A missing value drops the key.
        String phoneNumberDetectedOnLogin = bundle.getString("pnold");

        JSONObject data = new JSONObject();

        try {

            CommonData commonData = new CommonData.Builder(context).build();

            data.put("em", email);
            data.put("pn", telephone);
            data.put("p", password);
            data.put("st", signupType);
            data.put("c", commonData.toJSONObject());
            data.put("i", needAccountInfoFromLogin());

            data.put("g", sex);
            data.put("b", birthday);
            data.put("ar", ageRange);

            data.put("pnold", phoneNumberDetectedOnLogin);

            new CommonData.Builder(context).buildWithChangedData().save();

        } catch (IllegalArgumentException e) {
            Timber.e(e, "Error to create CommonData");
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }
        return createJSON("loginAndUpdateUser", data, DEFAULT_ID);
    }
}
