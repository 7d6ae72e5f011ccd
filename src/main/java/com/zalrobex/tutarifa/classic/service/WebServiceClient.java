/*
 * Runs queued background jobs that turn intent extras into JSON requests, POST them to a web
 * service and publish the replies. callService enqueues an intent carrying "Servicio" and "Metodo"
 * extras. onHandleWork stores them in the service and method fields, loads the retry count, renews
 * the auth token first for SendData, GetData and Version, and then routeToProcess dispatches to a
 * per-service handler. Most handlers build JSON through JSONUtils and call sendPetitionToSC, which
 * uses doPost and fans the reply out as a package-local broadcast plus bus events. The service and
 * method fields are state shared by doPost, sendBroadCast and the event factories, and the V4
 * login flows reassign them before their token acknowledgement.
 */
package com.zalrobex.tutarifa.classic.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.JobIntentService;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.commons.WebServiceCommons;
import com.zalrobex.tutarifa.classic.models.BillingAccount;
import com.zalrobex.tutarifa.classic.models.Config;
import com.zalrobex.tutarifa.classic.models.DeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Sim;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.models.mappers.SimFromJsonObject;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnCheckDataBeforeSigninUp;
import com.zalrobex.tutarifa.classic.receivers.bus.OnPlanReceiver;
import com.zalrobex.tutarifa.classic.receivers.bus.OnReceiveErrorFromSC;
import com.zalrobex.tutarifa.classic.receivers.bus.OnReceiveGCMRegisterResponseFromSC;
import com.zalrobex.tutarifa.classic.receivers.bus.OnReceiveVersionUpdatesFromSC;
import com.zalrobex.tutarifa.classic.receivers.bus.OnRegisterNewLineAndSim;
import com.zalrobex.tutarifa.classic.receivers.bus.OnSendCustomPlan;
import com.zalrobex.tutarifa.classic.receivers.bus.OnSendPlanInfo;
import com.zalrobex.tutarifa.classic.receivers.bus.OnSignupAsRegisterdUserReceiver;
import com.zalrobex.tutarifa.classic.receivers.bus.OnUpdateRelationLinePlan;
import com.zalrobex.tutarifa.classic.utils.AppVersionUtils;
import com.zalrobex.tutarifa.classic.utils.DeviceUtils;
import com.zalrobex.tutarifa.classic.utils.ErrorUtils;
import com.zalrobex.tutarifa.classic.utils.JSONUtils;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.login.usecase.UpdateSessionStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * JobIntentService hands each enqueued intent to onHandleWork on a background thread, one at a
 * time, and the fields below are overwritten at the start of each job, so they describe only the
 * job currently running.
 */
public class WebServiceClient extends JobIntentService {

    /**
     * The same constant names both the key algorithm in SecretKeySpec and the Mac instance in
     * createHMAC, so the key and the Mac always agree.
     */
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    /**
     * JobIntentService requires that every enqueueWork call for one class use the same job id, and
     * callService always passes this constant.
     */
    private static final int JOB_ID = 68456316;

    /**
     * Holds the "Servicio" extra for the current job: it selects the handler in routeToProcess
     * and, through sendPetitionToSC, becomes the last path segment of the URL in doPost.
     */
    private String service;
    /**
     * Holds the "Metodo" extra: it picks the sub-handler, becomes the action of the result
     * broadcast, chooses the bus event type, and is attached to crash reports when sending fails.
     */
    private String method;

    /**
     * Total number of attempts in doPost's loop. Config entry 1 replaces it when that entry
     * exists. Because the loop is do-while, a value of 0 or 1 still gives exactly one attempt.
     */
    private int shortRetryNumber = 3;

    /**
     * Set on every job in onHandleWork. doPost appends the service name to it directly, without
     * adding a separator.
     */
    private String webServiceURL;

    /**
     * ------------Auxiliary Methods of process messages------------
     */
    private String getMethodFromIntent(Intent intent) {
        // The method name travels in the "Metodo" extra of the bundle given to callService.
        return intent.getStringExtra("Metodo");
    }

    private void doAuthMethod() {
        // Both acknowledgement names go to tokenACKSC, which forwards the current method field, so
        // the server receives whichever of the two was requested.
        if (method.equals("sendTokenACKFirstLogin")
                || method.equals("sendTokenACK")) {
            tokenACKSC();
        }
    }

    /**
     * loginWithoutRelation and loginRemembered share loginSC and differ only in the method name
     * put into the payload. loginFromV4 posts directly and handles its own reply instead of
     * broadcasting it.
     */
    private void doLoginMethod(Intent intent) {
        if (method.equals("loginWithoutRelation")) {
            loginSC("loginWithoutRelation", intent);
        } else if (method.equals("loginAndUpdateUserWithoutRelation")) {
            loginAndUpdateProfileSC(intent);
        } else if (method.equals("loginFromV4")) {
            loginFromV4(intent);
        } else if (method.equals("loginRemembered")) {
            loginSC("loginRemembered", intent);
        }
    }

    private void doProfileMethod(Intent intent) {
        if (method.equals("editProfile")) {
            updateProfileInSC(intent);
        } else if (method.equals("forgotPassword")) {
            askForNewPasswordToSC(intent);
        }
    }

    /**
     * Only getOldData is recognised here. Any other method under GetData sends nothing and posts
     * no event.
     */
    private void doGetDataMethod(Intent intent) {
        if (method.equals("getOldData")) {
            getOldDataFromSC(intent);
        }
    }

    private void doSendDataMethod(Intent intent) {
        // Each case target checks the method name again before sending. Unknown names fall through
        // to default and nothing is sent.
        switch (method) {
            case "registerNewLineAndSim":
                sendNewSim(intent);
                break;
            case "sendCustomPlanWithRelation":
                sendCustomPlan(intent);
                break;
            case "sendPlanInfo":
                sendPlanInfo(intent);
                break;
            case "updateRelationLinePlan":
                updateRelationLinePlan(intent);
                break;
            default:
                break;
        }
    }

    private void doVersionCheckMethod(Intent intent) {
        Timber.i("doVersionCheckMethod");
        // requestVersions and requestTableUpdate delegate to JSONUtils, while checkVersionsNewV2
        // builds its payload inline from two extras.
        if (TextUtils.equals(method, "requestVersions")) {
            requestVersionsToSC(intent);
        } else if (TextUtils.equals(method, "requestTableUpdate")) {
            requestTableUpdateToSC(intent);
        } else if (TextUtils.equals(method, "checkVersionsNewV2")) {
            Timber.d("CHECK VERSIONS");
            JSONObject data = null;
            // A JSONException while filling the object is only logged, so the request still goes
            // out holding whatever fields were put before the failure.
            try {
                data = new JSONObject();
                data.putOpt("versionsList",
                        new JSONArray(intent.getExtras().getString("versionsList")));
                // Bundle.getInt yields 0 when the extra is missing, so the request then carries a
                // relation id of 0.
                data.putOpt("idRelationWeplanDeviceIdentity",
                        intent.getExtras().getInt("idRelationWeplanDeviceIdentity"));
            } catch (JSONException ex) {
                Timber.e(ex, "Problem to parse Data from Extras");
            }
            sendPetitionToSC(JSONUtils.createJSON(method, data, "1"));
        } else {
            Timber.w("No method recognize! %s", method);
        }
    }

    private void doSignUpMethod(Intent intent) {
        // GCMregisterWithGCMResponse is reached under the SignUp service, not under a service of
        // its own.
        if (method.equals("checkDataBeforeSigningUp")) {
            checkSignUpDataInSC(intent);
        } else if (method.equals("signUpAsRegisteredUserWithoutRelation")) {
            signUpAsRegisteredUserInSC(intent);
        } else if (method.equals("signUpAsNonRegisteredUserWithoutRelation")) {
            signUpAsNonRegisteredUserInSC();
        } else if (method.equals("signUpAsNonRegisteredUserFromV4")) {
            signUpAsNonRegisteredFromV4();
        } else if (method.equals("GCMregisterWithGCMResponse")) {
            Timber.d("method gcm register");
            sendGCMRegIdToSC(intent);
        }
    }

    private void doLeadMethodAndSendPetitionToSC(Intent intent) {
        Timber.i("doLeadMethodAndSendPetitionToSC");
        // The whole payload comes from the intent extras through JSONUtils. Any other method is
        // only logged.
        if (TextUtils.equals(method, "createLead")) {
            sendPetitionToSC(JSONUtils.getLeadUrlToJSON(intent.getExtras()));
        } else {
            Timber.w("No method recognize! %s", method);
        }
    }

    private void doPlanMethodAndSendPetitionToSC(Intent intent) {
        Timber.i("doPlanMethodAndSendPetitionToSC");
        // The same pattern as the lead handler: one recognised method, and anything else is logged
        // and dropped.
        if (TextUtils.equals(method, "getUserPlanInfo")) {
            sendPetitionToSC(JSONUtils.getPlanInfoUrlToJSON(intent.getExtras()));
        } else {
            Timber.w("No method recognize! %s", method);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The order below matters. checkTokenPetition calls doPost, which reads webServiceURL and
        // shortRetryNumber, so both must be set before any token renewal runs.
        if (intent != null) {
            service = getServiceFromIntent(intent);
            method = getMethodFromIntent(intent);

            // The base URL is resolved again on every job rather than cached across jobs.
            webServiceURL = com.zalrobex.utils.ServerUrl.resolve("https://api.service.example/WebServices/");
            Timber.d("webServiceURL %s", webServiceURL);

            // Loaded before the token check so that the token requests also use the configured
            // attempt count.
            setShortRetryFromConfig();

            // Only SendData, GetData and Version requests are signed, so only they trigger a token
            // renewal beforehand. Auth, Login, SignUp and the others go straight to routing.
            if (isAuthNecessaryForThisService(service)) {
                checkTokenPetition();
            }
            routeToProcess(intent);
        } else {
            Timber.e("ON HANDLE INTENT NULL! WTF!???");
            // A null intent still produces an error event, so bus subscribers waiting for a reply
            // are not left without one.
            BusProvider.getInstance().post(this.produceOnReceiveErrorFromSC(ErrorUtils.ErrorCode.INTERNET_NOT_AVAILABLE));
        }
    }

    private String getServiceFromIntent(Intent intent) {
        return intent.getStringExtra("Servicio");
    }

    private boolean isAuthNecessaryForThisService(String service) {
        // The comparison ignores case. doPost calls this too, to decide whether to add the signed
        // headers.
        return (service.equalsIgnoreCase("SendData")
                || service.equalsIgnoreCase("GetData")
                || service.equalsIgnoreCase("Version"));
    }

    private void routeToProcess(Intent intent) {
        // With no extras, or with a service name not listed here, nothing is sent and no event is
        // posted.
        if (intent.getExtras() != null) {
            if (service.equalsIgnoreCase("Auth")) {
                doAuthMethod();
            } else if (service.equalsIgnoreCase("Login")) {
                doLoginMethod(intent);
            } else if (service.equalsIgnoreCase("Profile")) {
                doProfileMethod(intent);
            } else if (service.equalsIgnoreCase("GetData")) {
                doGetDataMethod(intent);
            } else if (service.equalsIgnoreCase("SendData")) {
                doSendDataMethod(intent);
            } else if (service.equalsIgnoreCase("Version")) {
                doVersionCheckMethod(intent);
            } else if (service.equalsIgnoreCase("SignUp")) {
                doSignUpMethod(intent);
            } else if (service.equalsIgnoreCase("Lead")) {
                doLeadMethodAndSendPetitionToSC(intent);
            } else if (service.equalsIgnoreCase("Plan")) {
                doPlanMethodAndSendPetitionToSC(intent);
            }
        }
    }

    /**
     * The method parameter shadows the field and only chooses the payload. Broadcasting in
     * sendPetitionToSC still uses the field, which holds the same value.
     */
    private void loginSC(String method, Intent intent) {
        JSONObject json = JSONUtils.loginDataToJSON(method, intent.getExtras(), this);
        sendPetitionToSC(json);
    }

    private void loginAndUpdateProfileSC(Intent intent) {
        JSONObject json = JSONUtils.loginDataAndUpdateToJSON(intent.getExtras(), this);
        sendPetitionToSC(json);
    }

    /**
     * Posts a loginWithoutRelation payload to the current service while the method field stays
     * "loginFromV4". The reply is not broadcast; it goes to manageLoginV4Response. A null payload
     * means nothing happens.
     */
    private void loginFromV4(Intent intent) {
        JSONObject json = JSONUtils.loginDataToJSON(
                "loginWithoutRelation",
                intent.getExtras(),
                this
        );
        if (json != null) {
            JSONObject result = doPost(service, json);
            manageLoginV4Response(result);
        }
    }

    private void manageLoginV4Response(JSONObject result) {
        // On a server error the code is only recorded in Crashlytics and no bus event is posted.
        // optInt("e") yields 0 when "e" is absent or not numeric, and ErrorCode.from may return
        // null, which is checked.
        if (Utils.hasErrors(result)) {
            try {
                ErrorUtils.ErrorCode errorCode = ErrorUtils.ErrorCode.from(result.optInt("e"));
                if (errorCode != null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorCode.name()));
                }
            } catch (NumberFormatException ex) {
                Timber.e(ex, "Error in manageLoginV4Response");
            }
        } else {
            if (result != null) {
                // On success the fromV4 flag is stored as false and the session is marked logged
                // in before the account data is saved.
                Utils.saveShared("fromV4", "false", "boolean");

                new UpdateSessionStatus().logUserIn();

                parseUserAccountDataInfoFromJSON(result);
                // service and method are reassigned before tokenACKSC because both tokenACKSC and
                // sendPetitionToSC read these fields. The acknowledgement therefore posts to the
                // Auth endpoint and is broadcast under the sendTokenACKFirstLogin action.
                service = "Auth";
                method = "sendTokenACKFirstLogin";
                tokenACKSC();
            }
        }
    }

    private void signUpAsNonRegisteredUserInSC() {
        JSONObject json = JSONUtils.nonRegisteredUserSignUpDataToJSON(this);
        sendPetitionToSC(json);
    }

    private void signUpAsNonRegisteredFromV4() {
        Timber.d("[Non-registered test] -> signUpAsNonRegisteredFromV4");
        JSONObject json = JSONUtils.nonRegisteredUserSignUpDataToJSON(this);
        if (json != null) {
            JSONObject result = doPost(service, json);
            manageLoginAsNonRegisteredV4Response(result);
        }
    }

    /**
     * Mirrors manageLoginV4Response, but it clears the fromV4NonReg flag instead, builds the
     * records from server ids alone, does not call UpdateSessionStatus, and acknowledges with
     * sendTokenACK.
     */
    private void manageLoginAsNonRegisteredV4Response(JSONObject result) {
        Timber.d("[Non-registered test] -> manageLoginAsNonRegisteredV4Response");
        if (Utils.hasErrors(result)) {
            try {
                ErrorUtils.ErrorCode errorCode = ErrorUtils.ErrorCode.from(result.optInt("e"));
                if (errorCode != null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorCode.name()));
                }
            } catch (NumberFormatException ex) {
                Timber.e(ex, "Error to parse number");
            }
        } else {
            if (result != null) {
                Utils.saveShared("fromV4NonReg", "false", "boolean");
                parseNonRegisteredUserDataInfoFromJSON(result);
                service = "Auth";
                method = "sendTokenACK";
                tokenACKSC();
            }
        }
    }

    /**
     * Saves the records only when "r" is 0, and optInt also gives 0 when "r" is absent; any other
     * value saves nothing. A missing sub-object throws and is only logged, and records saved
     * before it stay: if "di" is missing, the billing account and account are saved but the device
     * identity, SIM and relation are not.
     */
    private void parseUserAccountDataInfoFromJSON(JSONObject json) {
        try {
            JSONObject jsonData = json.getJSONObject("d");
            int requireConsent = jsonData.optInt("r");

            if (requireConsent == 0) {
                JSONObject jsonWeplanAccount = jsonData.getJSONObject("wa");
                JSONObject jsonBillingAccount = jsonData.getJSONObject("ba");
                JSONObject jsonDeviceIdentity = jsonData.getJSONObject("di");
                JSONObject jsonSim = jsonData.getJSONObject("si");
                JSONObject jsonRelation = jsonData.getJSONObject("rwd");

                // The billing account is saved first because the account created next points to
                // it.
                final BillingAccount billingAccount = BillingAccount.parseFromJSONObject(jsonBillingAccount);
                billingAccount.save();

                WeplanAccount weplanAccount = WeplanAccount.parseFromJSONObject(jsonWeplanAccount);
                weplanAccount.setBillingAccount(billingAccount);
                weplanAccount.save();

                DeviceIdentity deviceIdentity = DeviceIdentity.parseFromJSONObject(jsonDeviceIdentity);
                deviceIdentity.save();

                Sim sim = new SimFromJsonObject().map(jsonSim);
                // With no active line, the SIM is saved unlinked and no line is updated.
                Line actualLine = Line.getActiveLine();
                if (actualLine != null) {
                    actualLine.setWeplanAccount(weplanAccount);
                    actualLine.save();
                    sim.setLine(actualLine);
                }
                sim.save();

                RelationWeplanDeviceIdentity relation = RelationWeplanDeviceIdentity.parseFromJSONObject(jsonRelation);
                relation.save();
            }
        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        }
    }

    /**
     * The server returns only ids ("iba", "iwa", "is", "idi", "irwd") and the token "t", and the
     * local records are built from those ids plus on-device data. getInt throws on a missing key,
     * and the records created before that key stay saved.
     */
    private void parseNonRegisteredUserDataInfoFromJSON(JSONObject json) {
        try {
            JSONObject jsonData = json.getJSONObject("d");
            // The billing account comes before the account, and the account, SIM and device
            // identity all come before the relation, because each later record references the
            // earlier ones.
            BillingAccount billingAccount = createBillingAccount(jsonData.getInt("iba"));
            WeplanAccount weplanAccount = createWeplanAccount(jsonData.getInt("iwa"), billingAccount);
            Sim sim = createSim(jsonData.getInt("is"));
            DeviceIdentity deviceIdentity = createDeviceIdentity(jsonData.getInt("idi"));
            createRelationWeplanAccDeviceIdentity(jsonData.getInt("irwd"),
                    weplanAccount, deviceIdentity, sim, jsonData.getString("t"));

        } catch (JSONException e) {
            Timber.e(e, "Error to parse JSON");
        }
    }

    private BillingAccount createBillingAccount(int idBillingAccount) {
        // Unlike the other creators, this reuses the stored billing account with that id when one
        // exists and only re-saves it.
        BillingAccount result = BillingAccount.getById(idBillingAccount);
        if (result == null) {
            result = new BillingAccount();
        }
        result.setId(idBillingAccount);
        result.save();
        return result;
    }

    private WeplanAccount createWeplanAccount(int idWeplanAccount, BillingAccount billingAccount) {
        // Always a fresh object with the given id. The signup type and status values are set as
        // literals.
        WeplanAccount result = new WeplanAccount();
        result.setId(idWeplanAccount);
        result.setSignupType(0);
        result.setStatus(1);
        result.setBillingAccount(billingAccount);
        result.save();
        return result;
    }

    private Sim createSim(int idSim) {
        SIMInfo simInfo = SIMInfo.getInstance();
        final Sim result = new Sim();
        result.setId(idSim);
        // The IMSI comes from SIM1 if ready, otherwise from SIM2. If neither is ready the IMSI is
        // left unset.
        if (simInfo.isSIM1Ready()) {
            result.setImsi(simInfo.getSubscriberIdSIM1());
        } else if (simInfo.isSIM2Ready()) {
            result.setImsi(simInfo.getSubscriberIdSIM2());
        }
        // The serial number is always read from SIM1, even when the IMSI came from SIM2.
        result.setSerialNumber(simInfo.getSerialNumberSIM1());
        result.setStatus(1);
        result.save();
        return result;
    }

    private DeviceIdentity createDeviceIdentity(int idDeviceIdentity) {
        SIMInfo simInfo = SIMInfo.getInstance();
        final DeviceIdentity result = new DeviceIdentity();
        result.setId(idDeviceIdentity);
        // The IMEI follows the same slot preference as createSim and stays unset when neither SIM
        // is ready.
        if (simInfo.isSIM1Ready()) {
            result.setImei(simInfo.getImeiSIM1());
        } else if (simInfo.isSIM2Ready()) {
            result.setImei(simInfo.getImeiSIM2());
        }

        result.setAndroidManufacturer(DeviceUtils.getManufacturer());
        result.setAndroidmodel(DeviceUtils.getModel());
        result.save();
        return result;
    }

    private RelationWeplanDeviceIdentity createRelationWeplanAccDeviceIdentity(int idRelation, WeplanAccount weplanAccount, DeviceIdentity deviceIdentity, Sim sim, String token) {
        RelationWeplanDeviceIdentity result = new RelationWeplanDeviceIdentity();
        result.setId(idRelation);
        result.setWeplanAccount(weplanAccount);
        result.setDeviceIdentity(deviceIdentity);
        result.setSim(sim);
        // The app version is turned into a String by concatenating it with an empty literal.
        result.setAppVersion("" + AppVersionUtils.getAppVersion(AppWePlan.getInstance()));
        result.setOsVersion(OSVersionUtils.getAndroidVersion());
        result.setStatus(1);
        // The token from the sign-up reply becomes the signing key used by createHMAC, and its
        // expiration is computed from it here.
        result.setTokenAndCalculateExpiration(token);
        result.save();
        return result;
    }

    private void sendNewSim(Intent intent) {
        Timber.i("sendNewSim");
        // Checks the method name again, so a mismatch only logs a warning and sends nothing.
        if (TextUtils.equals(method, "registerNewLineAndSim")) {
            sendPetitionToSC(JSONUtils.getExtrasChangeSimToJSON(intent.getExtras()));
        } else {
            Timber.w("No method recognize! %s", method);
        }
    }

    private void getOldDataFromSC(Intent intent) {
        JSONObject json = JSONUtils.getOldDataJSON(intent.getExtras());
        sendPetitionToSC(json);
    }

    private void requestVersionsToSC(Intent intent) {
        JSONObject json = JSONUtils.requestVersionsToJSON(intent.getExtras(), this);
        sendPetitionToSC(json);
    }

    private void requestTableUpdateToSC(Intent intent) {
        JSONObject json = JSONUtils.requestTableUpdateToJson(intent.getExtras());
        sendPetitionToSC(json);
    }

    private void sendGCMRegIdToSC(Intent intent) {
        JSONObject json = JSONUtils.gcmDataToJSON(intent.getExtras());
        sendPetitionToSC(json);
    }

    private void updateProfileInSC(Intent intent) {
        JSONObject json = JSONUtils.profileDataToJSON(intent.getExtras());
        Timber.d("json updateProfileInSC %s ", json.toString());
        sendPetitionToSC(json);
    }

    private void tokenACKSC() {
        // The current method field is passed as the acknowledgement name, so callers must set
        // method before calling this, as the V4 flows do.
        JSONObject json = JSONUtils.sendTokenACK(method);
        sendPetitionToSC(json);
    }

    /**
     * Metodo que verifica si se es necesario pedir el token o no, y en caso de necesitarlo
     * se procede a ejecutar dicha petición.
     */
    private void checkTokenPetition() {
        Timber.w("checkTokenPetition");
        // With no stored relation there is no token to renew and the request goes on unchanged.
        RelationWeplanDeviceIdentity relation = RelationWeplanDeviceIdentity.getCurrent();
        Timber.w("checkTokenPetition -> currentRelation is null = %s", relation == null);
        if (relation != null) {
            final long tokenExpirationDatetime = relation.getTokenExpiration();
            Timber.w("checkTokenPetition -> tokenExpirationDatetime = %s", tokenExpirationDatetime);
            // The expiration is compared in epoch milliseconds. If the stored value is 1,000 and
            // now is 1,500, a new token is requested. After a failed acknowledgement the
            // expiration is 0, so the next check always renews.
            final boolean needToRequestNewToken =
                    DateTime.now().getMillis() > tokenExpirationDatetime;
            Timber.w("checkTokenPetition -> requestToken = %s", needToRequestNewToken);
            if (needToRequestNewToken) {
                // Renewal takes two steps: request a token, then acknowledge it. The new token is
                // stored only after both succeed; otherwise the old token and its expiration are
                // left as they were.
                final JSONObject jsonGetToken = JSONUtils.getToken();
                // The service is passed explicitly as "Auth", and Auth is not a signed service, so
                // these token posts carry no HMAC headers.
                JSONObject tokenJSONResponse = doPost("Auth", jsonGetToken);
                if (tokenJSONResponse != null && !Utils.hasErrors(tokenJSONResponse)) {
                    JSONObject jsonsendTokenACK = JSONUtils.sendTokenACK("sendTokenACK");
                    JSONObject sendTokenACKJSONResponse = doPost("Auth", jsonsendTokenACK);
                    if (sendTokenACKJSONResponse != null && !Utils.hasErrors(sendTokenACKJSONResponse)) {
                        manageTokenACKResponse(sendTokenACKJSONResponse, tokenJSONResponse);
                    }
                }
            }
        }
    }

    private void manageTokenACKResponse(JSONObject jsonResponse, JSONObject tokenResponse) {
        RelationWeplanDeviceIdentity relation = RelationWeplanDeviceIdentity.getCurrent();
        // The acknowledgement is accepted only when its "d" is 0. A null acknowledgement maps to
        // -1 and takes the failure branch.
        int princiaplResponse = (jsonResponse != null) ? jsonResponse.optInt("d") : -1;
        switch (princiaplResponse) {
            case 0:
                // The token itself comes from the first reply, not from the acknowledgement. An
                // empty token leaves the relation untouched.
                final String token = tokenResponse.optString("d");
                if (!TextUtils.isEmpty(token)) {
                    if (relation != null) {
                        relation.setTokenAndCalculateExpiration(token);
                        try {
                            relation.save();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Timber.e(e, "Can not save of relationWeplanDeviceIdentity when auto login");
                        }
                    }
                }
                break;
            default:
                Timber.e("Error enviando ACK de recepcion de nuevo token.");
                if (relation != null) {
                    // Resetting the expiration to 0 makes the next checkTokenPetition renew, as in
                    // the example above.
                    relation.setTokenExpiration(0L);
                    relation.save();
                }
                break;
        }
    }

    private void updateRelationLinePlan(Intent intent) {
        Timber.i("updateRelationLinePlan");
        // Checks the method name again before sending, like the other SendData handlers.
        if (TextUtils.equals(method, "updateRelationLinePlan")) {
            sendPetitionToSC(JSONUtils.getExtrasUpdateRelationLinePlanJSON(intent.getExtras()));
        } else {
            Timber.w("No method recognize! %s", method);
        }
    }

    private void sendCustomPlan(Intent intent) {
        Timber.i("sendCustomPlan");
        // Checks the method name again; a mismatch is only logged.
        if (TextUtils.equals(method, "sendCustomPlanWithRelation")) {
            sendPetitionToSC(JSONUtils.getExtrasSendCustomPlanToJSON(intent.getExtras()));
        } else {
            Timber.w("No method recognize! %s", method);
        }
    }

    private void sendPlanInfo(Intent intent) {
        Timber.i("sendPlanInfo");
        // Checks the method name again; a mismatch is only logged.
        if (TextUtils.equals(method, "sendPlanInfo")) {
            sendPetitionToSC(JSONUtils.getExtrasSendPlanInfoToJSON(intent.getExtras()));
        } else {
            Timber.w("No method recognize! %s", method);
        }
    }

    private void checkSignUpDataInSC(Intent intent) {
        JSONObject json = JSONUtils.signUpVerificationDataToJSON(intent.getExtras());
        sendPetitionToSC(json);
    }

    private void signUpAsRegisteredUserInSC(Intent intent) {
        JSONObject json = JSONUtils.registeredUserSignUpDataToJSON(intent.getExtras(), this);
        sendPetitionToSC(json);
    }

    private void askForNewPasswordToSC(Intent intent) {
        JSONObject json = JSONUtils.forgotPasswordDataToJSON(intent.getExtras());
        sendPetitionToSC(json);
    }

    private void sendPetitionToSC(JSONObject json) {
        // A null payload sends nothing and posts no event. A null reply posts UNKNOWN_ERROR. A
        // RuntimeException from posting or broadcasting is recorded with the method as a custom
        // key, and no event follows.
        if (json != null) {
            try {
                JSONObject jsonResponse = doPost(service, json);
                if (jsonResponse != null) {
                    sendBroadCast(method, jsonResponse);
                } else {
                    BusProvider.getInstance().post(produceOnReceiveErrorFromSC(ErrorUtils.ErrorCode.UNKNOWN_ERROR));
                }
            } catch (RuntimeException ex) {
                FirebaseCrashlytics.getInstance().setCustomKey("method", method);
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    private JSONObject doPost(String service, JSONObject json) {
        String jsonResponseStr;

        // Each call builds a new client with timeouts from configuration, and its connection
        // manager is shut down after the loop.
        HttpParams httpParams = getTimeoutConfig();
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

        setupSSLConnection();

        // The base URL plus the service name: a base ending in WebServices/ with service Login
        // gives a path ending in WebServices/Login. This path is also what addTokenToHttpHeader
        // signs.
        String currentWebServiceURL = webServiceURL + service;
        Timber.i("doPost: %s", currentWebServiceURL);
        HttpPost post = new HttpPost(currentWebServiceURL);

        HttpResponse httpResp = null;
        JSONObject jsonResponse = null;

        int retry = 0;

        post.getParams().setParameter("http.useragent", "Android");
        post.setHeader("Accept", "application/json");
        post.setHeader("content-type", WebServiceCommons.PARAMETER_APPLICATION_JSON_CHARSET);

        String postData = json.toString();
        boolean canRetry;

        Timber.v("sendPetitionToSC method:%s service:%s json:%s", method, service, postData);

        // The headers are signed once before the loop. The body is the same on every attempt, so
        // the signature changes only when a token renewal re-signs inside the loop.
        if (isAuthNecessaryForThisService(service)) {
            addTokenToHttpHeader(post, postData);
        }
        // canRetry is cleared on each pass. An empty body or an expired token sets it again, and
        // so does any transport or parse exception, which keeps the previous jsonResponse (null if
        // there is none). Example with shortRetryNumber 3 and three timeouts: retry goes 1, 2, 3,
        // then 3 < 3 fails and null is returned, so sendPetitionToSC posts UNKNOWN_ERROR.
        do {
            retry++;
            canRetry = false;
            try {
                // The entity is rebuilt on every attempt from the same string.
                StringEntity se = new StringEntity(postData, "UTF-8");
                post.setEntity(se);

                httpResp = FirebasePerfHttpClient.execute(httpClient, post);

                jsonResponseStr = Utils.parseFormatResponse(EntityUtils.toString(httpResp.getEntity(), "UTF-8"));

                Timber.v("SC RESPONSE: %s", jsonResponseStr);

                // An empty body becomes a generated error reply and is retried. If this happens on
                // the last attempt, that generated error is returned instead of null.
                if (TextUtils.isEmpty(jsonResponseStr)) {
                    jsonResponse = JSONUtils.genError(method, -32000, "0");
                    canRetry = true;
                } else {
                    jsonResponse = new JSONObject(jsonResponseStr);
                }

                if (!canRetry) {
                    // An expired-token reply triggers a renewal and a re-sign, and that counts as
                    // an attempt. If it was the last attempt, the expired-token reply itself is
                    // returned.
                    if (responseHasTokenExpirationError(jsonResponse)) {
                        checkTokenPetition();
                        if (isAuthNecessaryForThisService(service)) {
                            addTokenToHttpHeader(post, postData);
                        }
                        canRetry = true;
                    } else {
                        // Any reply on a signed service that is not an expired-token error,
                        // including other server errors, updates the current relation's token
                        // expiration.
                        if (isAuthNecessaryForThisService(service)) { //Update Token Time Expiration
                            updateCurrentTokenExpiration();
                        }
                    }
                }
            } catch (UnsupportedEncodingException ex) {
                Timber.e(ex, "UnsupportedEncodingException ERROR");
                canRetry = true;
            } catch (ClientProtocolException ex) {
                Timber.e(ex, "ClientProtocolException ERROR");
                canRetry = true;
            } catch (ConnectTimeoutException ex) {
                Timber.e(ex, "ConnectTimeoutException ERROR");
                canRetry = true;
            } catch (SocketTimeoutException ex) {
                Timber.e(ex, "SocketTimeoutException ERROR");
                canRetry = true;
            } catch (IOException ex) {
                Timber.e(ex, "IOException ERROR");
                canRetry = true;
            } catch (JSONException ex) {
                Timber.e(ex, "JSONException ERROR");
                canRetry = true;
            } catch (SecurityException ex) {
                Timber.e(ex, "Permissions not allowed!");
                // A SecurityException gives a generated error reply and ends the loop with no
                // retry.
                jsonResponse = JSONUtils.genError(method, -4, "0");
            }
        } while ((canRetry && retry < shortRetryNumber));
        httpClient.getConnectionManager().shutdown();
        if (jsonResponse != null) Timber.v("DoPost Response: %s", jsonResponse.toString());
        else Timber.v("DoPost Response EMPTY");
        return jsonResponse;
    }

    /**
     * The defaults are empty strings, so if the MD5 algorithm is unavailable the three headers are
     * still set, holding empty values.
     */
    private void addTokenToHttpHeader(HttpPost post, String postData) {
        String currentDate = "";
        String contentMD5 = "";
        String hmac = "";
        try {
            // The date pattern comes from an app string resource. The same formatted date goes
            // into the signed string and into X-WSAu-Date, so the server can rebuild the signed
            // string.
            currentDate = new SimpleDateFormat(
                    AppWePlan.getInstance().getApplicationContext().getString(R.string.format_date_time_hh)).
                    format(new Date());
            contentMD5 = createMD5HeaderContent(postData);

            Bundle extras = new Bundle();
            extras.putString("date", currentDate);
            extras.putString("contentMD5", contentMD5);
            // Only the path of the URI is signed, not the host or query.
            extras.putString("postUriPath", post.getURI().getPath());

            hmac = createHMAC(extras);
        } catch (NoSuchAlgorithmException ex) {
            Timber.e(ex, "NoSuchAlgorithmException");
        }
        // setHeader replaces an existing header of the same name, so re-signing after a token
        // renewal overwrites the old values rather than adding duplicates.
        post.setHeader("X-WSAu-hmac", hmac);
        post.setHeader("X-WSAu-Date", currentDate);
        post.setHeader("X-WSAu-Content", contentMD5);
    }

    /**
     * All extras are copied into the intent, so the bundle must carry "Servicio" and "Metodo"
     * together with whatever the chosen handler reads.
     */
    public static void callService(Bundle extras, Context context) {
        Intent intent = new Intent(context, WebServiceClient.class);
        intent.putExtras(extras);
        JobIntentService.enqueueWork(context, WebServiceClient.class,
                JOB_ID, intent);
    }

    private void updateCurrentTokenExpiration() {
        // With no current relation this does nothing.
        final RelationWeplanDeviceIdentity current = RelationWeplanDeviceIdentity.getCurrent();
        if (current != null) {
            current.updateJustTokenExpiration();
        }
    }

    private HttpParams getTimeoutConfig() {
        // Config entries 35 and 36 are applied as the connection and socket timeouts, which
        // HttpConnectionParams takes in milliseconds.
        Config connectionTimeout = Config.getById(35);
        Config readTimeout = Config.getById(36);
        int cTimeout = connectionTimeout.getInt();
        int rTimeout = readTimeout.getInt();
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, cTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, rTimeout);
        return httpParams;
    }

    private void sendBroadCast(String method, JSONObject jsonResponse) {
        // Three outputs can come from one reply: a broadcast limited to this package by
        // setPackage, whose action is the method name and whose extra "r" holds the raw JSON; a
        // success event when the reply has "d" and the method is known; and an error event when it
        // has "e".
        if (jsonResponse != null) {
            Intent intent = new Intent();
            intent.setAction(method);
            intent.setPackage(getPackageName());
            intent.putExtra("r", jsonResponse.toString());

            sendBroadcast(intent);

            OnSCResponse onSCResponse = produceOnReceiveResponseFromSC(jsonResponse);
            if (onSCResponse != null) {
                BusProvider.getInstance().post(onSCResponse);
            }
            if (jsonResponse.has("e")) {
                OnReceiveErrorFromSC onReceiveErrorFromSC = produceOnReceiveErrorFromSC(ErrorUtils.ErrorCode.from(jsonResponse.optInt("e")));
                // When present, "st" is attached to the error event as extra data.
                if (jsonResponse.has("st")) {
                    onReceiveErrorFromSC.setExtraData(jsonResponse.optInt("st"));
                }
                BusProvider.getInstance().post(onReceiveErrorFromSC);
            }
        } else {
            BusProvider.getInstance().post(produceOnReceiveErrorFromSC(ErrorUtils.ErrorCode.INTERNET_NOT_AVAILABLE));
        }
    }

    public OnSCResponse produceOnReceiveResponseFromSC(JSONObject response) {
        OnSCResponse output = null;
        Timber.d("produceOnReceiveResponseFromSC get: %s", method);
        // Only replies that carry "d" produce an event. Methods missing from the switch, such as
        // the login methods, return null and are delivered only by broadcast.
        if (response.has("d")) {
            // The switch reads the method field, not any argument, so it reflects the job
            // currently running.
            switch (method) {
                case "GCMregisterWithGCMResponse":
                    output = new OnReceiveGCMRegisterResponseFromSC(response);
                    break;
                case "checkDataBeforeSigningUp":
                    output = new OnCheckDataBeforeSigninUp(response);
                    break;
                case "registerNewLineAndSim":
                    output = new OnRegisterNewLineAndSim(response);
                    break;
                case "signUpAsRegisteredUserWithoutRelation":
                    output = new OnSignupAsRegisterdUserReceiver(response);
                    break;
                case "sendCustomPlanWithRelation":
                    output = new OnSendCustomPlan(response);
                    break;
                case "getUserPlanInfo":
                    output = new OnPlanReceiver(response);
                    break;
                case "sendPlanInfo":
                    output = new OnSendPlanInfo(response);
                    break;
                case "updateRelationLinePlan":
                    output = new OnUpdateRelationLinePlan(response);
                    break;
                case "checkVersionsNewV2":
                    // The version event is the only one built with the application context.
                    output = new OnReceiveVersionUpdatesFromSC(response, getApplicationContext());
                    break;
            }
        }
        return output;
    }

    public OnReceiveErrorFromSC produceOnReceiveErrorFromSC(ErrorUtils.ErrorCode errorCode) {
        return new OnReceiveErrorFromSC(errorCode);
    }

    /**
     * Reads the current relation on its own; with no relation it returns null. The header value is
     * Base64(relation id) + ":" + Base64(HMAC-SHA1 of the signed string). For relation id 42 the
     * prefix is "NDI=", giving "NDI=:" followed by the signature.
     */
    public static String createHMAC(Bundle extras) {
        String result = null;
        try {
            RelationWeplanDeviceIdentity relation = RelationWeplanDeviceIdentity.getCurrent();
            if (relation != null) {
                String idRelationWeplanAccountDevice = String.valueOf(relation.getId());

                String currentDate = extras.getString("date");
                String encodedId = Base64.encodeToString(idRelationWeplanAccountDevice.getBytes("UTF-8"),
                        Base64.NO_CLOSE | Base64.NO_WRAP).replace("\n", "").trim();

                String contentMD5 = extras.getString("contentMD5");
                String postUriPath = extras.getString("postUriPath");

                // The signed string is the body MD5, the URI path, the date and the plain relation
                // id, joined by newlines in that order. The receiver has to rebuild exactly this
                // sequence.
                String unencoded = contentMD5 + "\n" + postUriPath + "\n" + currentDate + "\n" + idRelationWeplanAccountDevice;

                String token = relation.getToken();

                Timber.w("createHMAC - Token present = %s", !TextUtils.isEmpty(token));
                Timber.w("createHMAC - contentMD5 = %s", contentMD5);
                Timber.w("createHMAC - path = %s", postUriPath);
                Timber.w("createHMAC - currentDate = %s", currentDate);
                Timber.w("createHMAC - idRelationWeplanAccountDevice = %s", idRelationWeplanAccountDevice);

                // The key is the stored token's bytes in the platform default charset, while the
                // signed string is encoded as UTF-8.
                SecretKeySpec signingKey = new SecretKeySpec(
                        token.getBytes(),
                        HMAC_SHA1_ALGORITHM
                );

                Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
                mac.init(signingKey);
                byte[] rawHmac = mac.doFinal(unencoded.getBytes("UTF-8"));
                String auth = new String(Base64.encodeToString(rawHmac, Base64.NO_CLOSE | Base64.NO_WRAP)).replace("\n", "").trim();
                result = encodedId + ":" + auth;
            }
        } catch (GeneralSecurityException ex) {
            Timber.e(ex, "GeneralSecurityException while creating hash");
        } catch (IllegalStateException ex) {
            Timber.e(ex, "IllegalStateException while creating hash");
        } catch (UnsupportedEncodingException ex) {
            Timber.e(ex, "UnsupportedEncodingException while creating hash");
        } catch (IllegalArgumentException ex) {
            // Only this failure case is also reported to Crashlytics. Every caught case returns
            // null.
            FirebaseCrashlytics.getInstance().recordException(ex);
            Timber.e(ex, "IllegalArgumentException while creating hash");
        }
        return result;
    }

    /**
     * BigInteger.toString(16) drops leading zero digits, which is why the result is padded. A
     * digest whose first byte is 0x0a yields 31 digits and gets one "0" prepended; a first byte of
     * 0x00 yields at most 30 digits. A null input returns null, and the bytes use the platform
     * default charset.
     */
    public static String createMD5HeaderContent(String content) throws NoSuchAlgorithmException {
        String result = null;
        if (content != null) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(content.getBytes());
            result = (new BigInteger(1, md5.digest())).toString(16);
            // Pad with leading zeros up to 32 hex digits.
            for (int i = result.length(); i < 32; i++) {
                result = "0" + result;
            }
        }
        return result;
    }

    private void setupSSLConnection() {
        if (!AppWePlan.develop) {
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            registry.register(new Scheme("https", socketFactory, 443));
        }
    }

    private void setShortRetryFromConfig() {
        // If config entry 1 is missing, the field keeps its current value, which is 3 on a fresh
        // service instance.
        Config config = Config.getById(1);
        if (config != null) {
            shortRetryNumber = config.getInt();
        }
    }

    private boolean responseHasTokenExpirationError(JSONObject jsonResponse) {
        boolean result = false;
        if (Utils.hasErrors(jsonResponse)) {
            try {
                // getString also returns a numeric "e" as a string. It counts as expired only when
                // it is numeric and equals the AUTH_TOKEN_EXPIRATED code; any parse failure leaves
                // the result false.
                if (Utils.isNumeric(jsonResponse.getString("e")) && Integer.parseInt(jsonResponse.getString("e")) == ErrorUtils.ErrorCode.AUTH_TOKEN_EXPIRATED.value) {
                    result = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
