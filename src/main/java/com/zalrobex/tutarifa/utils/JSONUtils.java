/*
 * Builds the request envelopes sent to a remote server. Each public builder gathers values from a
 * Bundle, a Context or the current account and plan state, puts them under short keys in a data
 * object, and passes that object to createJSON, which wraps it as {"m": method, "d": data, "i":
 * id}. Most builders catch and log exceptions with Timber instead of throwing, so a failure
 * partway through still returns an envelope whose data holds only the keys put before the failure.
 * Builders that send common device data build it twice: once to serialise into "c", then again to
 * save it, so the save runs only after the put succeeds.
 */
package com.zalrobex.tutarifa.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.zalrobex.tutarifa.models.CommonData;
import com.zalrobex.tutarifa.models.Comparison;
import com.zalrobex.tutarifa.models.ComparisonRow;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.models.SendingPackage;
import com.zalrobex.tutarifa.models.SingletonFilterComparison;
import com.zalrobex.tutarifa.models.WeplanAccount;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class JSONUtils {

    /**
     * Request id that every builder passes as the envelope "i" field, except rankingResultsToJSON,
     * which passes the literal "1" directly.
     */
    private final static String DEFAULT_ID = "1";
    /**
     * Bundle.getString returns null for absent keys, and org.json's put removes the mapping when
     * the value is null, so any missing email, imei or telephone is left out of the data rather
     * than sent as null.
     */
    public static JSONObject signUpVerificationDataToJSON(Bundle bundle) {
        String email = bundle.getString("email");
        String imei = bundle.getString("imei");
        String telephone = bundle.getString("telephone");

        JSONObject data = new JSONObject();

        try {
            data.put("em", email);
            data.put("im", imei);
            data.put("pn", telephone);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return createJSON("checkDataBeforeSigningUp", data, DEFAULT_ID);
    }

    /**
     * Formatea el paquete dinámico con la información personal del usuario y el dispositivo para ser enviado al SC.
     */
    public static JSONObject sendingPackageToJSON(SendingPackage sendingPackage) {

        JSONObject data = new JSONObject();

        // If building the array from the package data or any put throws JSONException, the error
        // is only logged and "pk" may be absent, but the "sendUserData" envelope is still
        // returned.
        try {
            //transforma la clase JSON en un JSONArray para poder concatenarlo a un objeto JSONObject
            JSONArray jsArr= new JSONArray(sendingPackage.getData());

            JSONObject jsPackage = new JSONObject();
            jsPackage.put("pi", sendingPackage.getId());
            jsPackage.put("pt", sendingPackage.getType());
            jsPackage.put("pd", jsArr);

            data.put("pk", jsPackage);

        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        }

        return createJSON("sendUserData", data, DEFAULT_ID);
    }

    public static JSONObject getOldDataJSON(Bundle bundle) {

        JSONObject data = new JSONObject();

        try {

            // Bundle.getInt returns 0 when the key is absent, so a missing account id is sent as
            // "waid": 0 rather than being omitted.
            int idWeplanAccount = bundle.getInt("idWeplanAccount");
            data.put("waid", idWeplanAccount);

        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        }

        return createJSON("getOldData", data, DEFAULT_ID);
    }

    public static JSONObject registeredUserSignUpDataToJSON(Bundle bundle, Context context) {

        String email = bundle.getString("email");
        String telephone = bundle.getString("telephone");
        String password = bundle.getString("password");
        int signupType = bundle.getInt("signupType");
        int countryCode = bundle.getInt("countryCode");

        int sex = bundle.getInt("gender");
        String birthday = bundle.getString("birthday");
        String ageRange = bundle.getString("ageRange");

        String name = bundle.getString("name");
        String surname = bundle.getString("surname");
        String nickname = bundle.getString("nickname");

        JSONObject data = new JSONObject();

        try {
            data.put("em", email);
            data.put("pn", telephone);

            // The country code and signup type are sent as strings through concatenation, so
            // countryCode 34 becomes "34", while gender "g" stays numeric; loginDataToJSON sends
            // "st" as a number instead.
            data.put("cc", countryCode + "");
            data.put("p", password);
            data.put("st", signupType + "");
            data.put("g", sex);
            data.put("b", birthday);
            data.put("ar", ageRange);

            data.put("name", name);
            data.put("surname", surname);
            data.put("nickname", nickname);

            // The payload uses a plain build(), while the saved copy comes from a second builder
            // through buildWithChangedData(). If building or serialising throws
            // IllegalArgumentException, control jumps to the catch, the save is skipped, and the
            // exception is also reported to Crashlytics.
            data.put("c", new CommonData.CommonDataBuilder(context).build().toJSONObject());

            new CommonData.CommonDataBuilder(context).buildWithChangedData().save();

        } catch (IllegalArgumentException e) {
            Timber.e(e, "Error to create CommonData");
            Crashlytics.logException(e);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return createJSON("signUpAsRegisteredUser", data, DEFAULT_ID);
    }

    /**
     * Unlike the other builders, this one catches only IllegalArgumentException, JSONException and
     * NullPointerException. Any other runtime exception from building or saving the common data
     * propagates to the caller.
     */
    public static JSONObject nonRegisteredUserSignUpDataToJSON(Context context) {

        JSONObject commonDataJson = new JSONObject();

        try {

            commonDataJson.put("c", new CommonData.CommonDataBuilder(context).build().toJSONObject());

            new CommonData.CommonDataBuilder(context).buildWithChangedData().save();

        } catch (IllegalArgumentException e) {
            Timber.e(e, "Error to create CommonData");
            Crashlytics.logException(e);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse CommonData");
        } catch (NullPointerException e) {
            Timber.e(e, "Error to parse CommonData, commonData is null");
        }

        return createJSON("signUpAsNonRegisteredUser", commonDataJson, DEFAULT_ID);
    }

    public static JSONObject sendOnlyCommonData(Context context) {
        JSONObject data = new JSONObject();

        try {

            data.put("c", new CommonData.CommonDataBuilder(context).build().toJSONObject());

            // This builder saves the result of a plain build() rather than buildWithChangedData(),
            // unlike the sign-up, login and version-request builders.
            new CommonData.CommonDataBuilder(context).build().save();

        } catch (IllegalArgumentException e) {
            Timber.e(e, "Error to create CommonData");
            Crashlytics.logException(e);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse CommonData");
        } catch (NullPointerException e) {
            Timber.e(e, "Error to parse CommonData, commonData is null");
        }

        return createJSON("sendOnlyCommonData", data, DEFAULT_ID);
    }

    public static JSONObject loginDataToJSON(Bundle bundle, Context context) {
        String email = bundle.getString("email");
        String telephone = bundle.getString("telephone");
        String password = bundle.getString("password");
        int signupType = bundle.getInt("signupType");

        int sex = bundle.getInt("gender");
        String birthday = bundle.getString("birthday");
        String ageRange = bundle.getString("ageRange");

        JSONObject data = new JSONObject();

        try {

            // A single CommonData instance is serialised into "c" after the credentials are put,
            // so a failure while building it leaves the data empty, because no put has run yet.
            CommonData commonData = new CommonData.CommonDataBuilder(context).build();

            data.put("em", email);
            data.put("pn", telephone);
            data.put("p", password);
            data.put("st", signupType);
            data.put("c", commonData.toJSONObject());
            // This "i" lives inside the data object and is separate from the envelope id. It is
            // true only when there is no current account, which asks the server to return account
            // information with the login response.
            data.put("i", needAccountInfoFromLogin());

            data.put("g", sex);
            data.put("b", birthday);
            data.put("ar", ageRange);

            new CommonData.CommonDataBuilder(context).buildWithChangedData().save();

        } catch (IllegalArgumentException e) {
            Timber.e(e, "Error to create CommonData");
            Crashlytics.logException(e);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }
        return createJSON("login", data, DEFAULT_ID);
    }

    /**
     * True when WeplanAccount has no current account, for example before any login has completed
     * on the device.
     */
    private static boolean needAccountInfoFromLogin() {
        return WeplanAccount.getCurrent() == null;
    }

    public static JSONObject gcmDataToJSON(Bundle bundle) {
        String gcmRegId = bundle.getString("gcmRegId");
        // Data stays null unless there is a current account that has a device relation. In that
        // case no envelope is built and the caller receives null instead of a JSON object.
        JSONObject data = null;

        WeplanAccount currentAccount = WeplanAccount.getCurrent();
        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = currentAccount != null ? currentAccount.getRelationWeplanDeviceIdentity() : null;
        if (relationWeplanDeviceIdentity != null) {
            int id_relation_weplan_account_device = relationWeplanDeviceIdentity.getId();

            data = new JSONObject();

            try {
                data.put("gcmid", gcmRegId);
                data.put("irwd", id_relation_weplan_account_device);

            } catch (JSONException e) {
                Timber.e(e, "Error to parse JSON");
            } catch (Exception e) {
                Timber.e(e, "General exception");
            }
        }
        // Wrapping only non-null data keeps the null return for the no-account case. A partially
        // filled object, after a caught put failure, is still wrapped and sent.
        if (data != null) {
            data = createJSON("GCMregister", data, DEFAULT_ID);
        }

        return data;
    }

    public static JSONObject requestVersionsToJSON(Bundle bundle, Context context) {
        JSONObject data = new JSONObject();

        try {
            // The common data in "c" is the only payload. The bundle argument is not read here.
            data.put("c", new CommonData.CommonDataBuilder(context).build().toJSONObject());

            new CommonData.CommonDataBuilder(context).buildWithChangedData().save();

        } catch (IllegalArgumentException e) {
            Timber.e(e, "Error to create CommonData");
            Crashlytics.logException(e);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return createJSON("requestVersions", data, DEFAULT_ID);
    }

    public static JSONObject requestTableUpdateToJson(Bundle bundle) {
        JSONObject data = new JSONObject();
        try {

            // The table id and version are read as strings. A missing key yields null, which makes
            // put drop "it" or "v" from the data.
            String idTable = bundle.getString("id_table");
            String version = bundle.getString("version");

            data.put("it", idTable);
            data.put("v", version);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return createJSON("requestTableUpdate", data, DEFAULT_ID);
    }

    public static JSONObject rankingResultsToJSON() {
        Timber.d("rankingResultsToJSON");
        JSONArray jsaResultados = new JSONArray();
        JSONObject jsDatos = new JSONObject();


        // Limpia los valores de los planes guardados por los filtros aplicados en el ranking
        SingletonFilterComparison.getInstance().CleanSingletonFilterComparison();

        // The comparison rows are read after the filter singleton is cleared, so the ranking sent
        // reflects the unfiltered comparison.
        ArrayList<ComparisonRow> rows = Comparison.getComparative();

        int index = 0;
        int totalRows = rows.size();
        boolean currentPlanFound = false;
        Plan currentPlan = WeplanAccount.getCurrentPlan();

        // Incluye las filas del ranking hasta llegar al plan actual, inclusive
        if (currentPlan != null) {
            // The loop checks currentPlanFound before each pass, so it stops right after adding
            // the matching row. With plan ids [5, 9, 3] and current plan 9, rows 5 and 9 are sent.
            // If the plan id never matches, every row is sent. With no current plan, the results
            // array stays empty.
            for (index = 0; index < totalRows && !currentPlanFound; index++) {
                jsaResultados.put(rows.get(index).toJson());

                if (rows.get(index).getIdPlan() == currentPlan.getId()) {
                    currentPlanFound = true;
                }
            }
        }

        // Without a current device relation, no envelope is built. The ranking is only logged to
        // Timber and Crashlytics, and the unwrapped jsDatos object is returned.
        RelationWeplanDeviceIdentity currentRelationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
        if (currentRelationWeplanDeviceIdentity != null) {
            try {
                jsDatos.put("irwd", RelationWeplanDeviceIdentity.getCurrent().getId());

                jsDatos.put("co", jsaResultados);
                // "da" is the current instant as epoch milliseconds from Joda DateTime, taken when
                // the payload is built.
                jsDatos.put("da", new DateTime().getMillis());

                jsDatos = createJSON("sendRankingResultsToSC", jsDatos, "1");

            } catch (JSONException e) {
                Timber.e(e, "Error to parse JSON");
                jsDatos = null;
            }
        } else {
            String rankingResultString = "";
            // An empty results array leaves rankingResultString as "", so the warning then ends
            // with no ranking text.
            if(jsaResultados != null && jsaResultados.length() > 0) {
                rankingResultString = jsaResultados.toString();
            }
            Timber.w("Error to obtaion Current RelationWeplanDeviceIdentity for send ranking result: %s", rankingResultString);
            Crashlytics.log("Error to obtaion Current RelationWeplanDeviceIdentity for send ranking result:" + rankingResultString);
        }
        Timber.d("rankingResultsToJSON finish! %s", jsDatos.toString());
        return jsDatos;
    }

    public static JSONObject profileDataToJSON(Bundle bundle) {
        JSONObject data = new JSONObject();

        String email = bundle.getString("email");
        String email_new = bundle.getString("newEmail");
        String nick = bundle.getString("nick");
        String name = bundle.getString("name");
        String surname = bundle.getString("surname");
        String password = bundle.getString("password");
        // The new password is read from the bundle key "nueva_password" and sent as "pnew". The
        // current password goes in "p" alongside it.
        String password_new = bundle.getString("nueva_password");
        String birthday = bundle.getString("birthday");
        int gender = bundle.getInt("gender");

        // Bundle.getFloat returns 0.0f when "taxes" is absent, so a missing value is sent as a tax
        // of 0 rather than being omitted.
        float taxes = bundle.getFloat("taxes");

        try {
            data.put("em", email);
            data.put("emn", email_new);
            data.put("n", nick);
            data.put("na", name);
            data.put("su", surname);
            data.put("p", password);
            data.put("pnew", password_new);
            data.put("b", birthday);
            data.put("g", gender);

            //Impuestos de la cuenta de usuario
            data.put("taxes", taxes);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }
        return createJSON("editProfile", data, DEFAULT_ID);
    }

    public static JSONObject forgotPasswordDataToJSON(Bundle extras) {
        JSONObject data = new JSONObject();
        int idWeplanAccount = extras.getInt("idWeplanAccount");

        String email = extras.getString("email");
        String phone = extras.getString("telephone");
        try {
            // A positive account id takes precedence, and email and phone are then ignored. For
            // example, id 12 with an email sends only "iwa": 12. With id 0, the non-empty email
            // and phone are each added, and if both are empty or null the data object is sent
            // empty.
            if (idWeplanAccount > 0) {
                data.put("iwa", idWeplanAccount);
            } else {
                if (email != null && !email.equals("")) {
                    data.put("em", email);
                }
                if (phone != null && !phone.equals("")) {
                    data.put("pn", phone);
                }
            }
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return createJSON("forgotPassword", data, DEFAULT_ID);
    }

    public static JSONObject getLeadUrlToJSON(Bundle extras) {
        int leadType = extras.getInt("leadType");
        int countryCode = extras.getInt("countryCode");
        String email = extras.getString("email");
        int origin = extras.getInt("origin");
        int contactTimeFrame = extras.getInt("contactTimeFrame");
        int idLine = extras.getInt("idLine");
        // Every missing integer extra here, such as plan ids or flags, defaults to 0 through
        // getInt and is always sent.
        int planCurrent = extras.getInt("idPlanCurrent");
        int planLead = extras.getInt("idPlanLead");
        int idRelationWeplanDevice = extras.getInt("idRelationWeplanAccDeviceId");
        String phoneNumber = extras.getString("phoneNumber");
        int isRegisteredUser = extras.getInt("isRegisteredUser");
        String linkedLine = extras.getString("linkedLine");
        int isForOtherNumber = extras.getInt("isForOtherNumber");
        int idDeviceSell = extras.getInt("idDeviceSell");

        JSONObject data = new JSONObject();

        try {
            data.put("leadType", leadType);
            data.put("countryCode", countryCode);
            // Only the email is checked with TextUtils.isEmpty, so an empty string is omitted. A
            // null phoneNumber or linkedLine is dropped by put instead, while an empty string for
            // those is still sent.
            if(!TextUtils.isEmpty(email)) {
                data.put("email", email);
            }
            data.put("origin", origin);
            data.put("contactTimeFrame", contactTimeFrame);
            data.put("idLine", idLine);
            data.put("idPlanCurrent", planCurrent);
            data.put("idPlanLead", planLead);
            data.put("idRelationWeplanAccDeviceId", idRelationWeplanDevice);
            data.put("phoneNumber", phoneNumber);
            data.put("isRegisteredUser", isRegisteredUser);
            data.put("linkedLine", linkedLine);
            data.put("isForOtherNumber", isForOtherNumber);
            data.put("idDeviceSell", idDeviceSell);

        } catch (JSONException e) {
            Timber.e(e, "Problem to parse");
        } catch (Exception e) {
            Timber.e(e, "Exception");
        }
        return createJSON("createLead", data, DEFAULT_ID);
    }

    public static JSONObject getPlanInfoUrlToJSON(Bundle extras) {
        int idWeplanAccount = extras.getInt("idWeplanAccount");
        int planId = extras.getInt("planId");

        JSONObject data = new JSONObject();

        try {
            // This follows the same precedence as forgotPasswordDataToJSON. A positive account id
            // sends "iwa", otherwise "planId" is sent, which is 0 when the extra is absent.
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
        return createJSON("getPlanInfo", data, DEFAULT_ID);
    }

    public static JSONObject getToken() {
        JSONObject data = new JSONObject();

        try {
            // The chained lookup throws NullPointerException when there is no current account or
            // relation. The general catch logs it, and an envelope with empty data is still
            // returned.
            int idRelationWeplanAccountDevice = WeplanAccount.getCurrent().getRelationWeplanDeviceIdentity().getId();

            data.put("irwd", idRelationWeplanAccountDevice);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return createJSON("getToken", data, DEFAULT_ID);
    }

    /**
     * The envelope method name comes from the caller, so one builder serves every acknowledgement
     * type, and the data always carries just the device relation id under "irwd".
     */
    public static JSONObject sendTokenACK(String method){
        JSONObject data = new JSONObject();

        try {
            int id_relation_weplan_account_device = WeplanAccount.getCurrent().getRelationWeplanDeviceIdentity().getId();

            data.put("irwd", id_relation_weplan_account_device);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        } catch (Exception e) {
            Timber.e(e, "General exception");
        }

        return createJSON(method, data, DEFAULT_ID);
    }

    public static JSONObject canISendData() {
        // Data is null on purpose. put("d", null) removes the key, so the envelope carries only
        // "m" and "i".
        JSONObject data = null;
        return createJSON("canISendUD", data, DEFAULT_ID);
    }

    /**
     * Shared wrapper used by every builder. The data object is nested as a JSON object under "d".
     * If data is null, the "d" key is simply absent.
     */
    public static JSONObject createJSON(String method, JSONObject data, String id) {
        JSONObject jsonCreated = new JSONObject();

        try {
            jsonCreated.put("m", method);
            jsonCreated.put("d", data);
            jsonCreated.put("i", id);

        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        }

        return jsonCreated;
    }

    /**
     * String overload: the data is stored as a JSON string value, so "d" is serialised as a quoted
     * string rather than a nested object.
     */
    public static JSONObject createJSON(String method, String data, String id) {
        JSONObject jsonCreated = new JSONObject();

        try {
            jsonCreated.put("m", method);
            jsonCreated.put("d", data);
            jsonCreated.put("i", id);

        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        }

        return jsonCreated;
    }

    /**
     * Error replies use the same "m" and "i" keys as requests but carry the numeric error code
     * under "e" instead of a "d" data object.
     */
    public static JSONObject genError(String metodo, int codigoError, String id) {
        JSONObject jsResp = new JSONObject();

        try {
            jsResp.put("m", metodo);
            jsResp.put("e", codigoError);
            jsResp.put("i", id);
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        }

        return jsResp;
    }
}
