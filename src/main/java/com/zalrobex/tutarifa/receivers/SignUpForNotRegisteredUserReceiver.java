/*
 * Handles the server reply to registering a device without a user account. The caller sets IMEI,
 * IMSI and SIM serial before the broadcast. onReceive parses "r" and reports errors with the code
 * from "e", or -32000. On success it calls the ok callback. For "signUpAsNonRegisteredUser" it
 * saves a local account, SIM and device identity using ids from "d", then saves a relation holding
 * the token and asks to launch the token ACK process. hasError writes errorFromSC before onReceive
 * passes it on.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrobex.tutarifa.models.DeviceIdentity;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.models.Sim;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SignUpForNotRegisteredUserReceiver extends BroadcastReceiver {

    //region Interface and Fields
    private final OnSignUpForNotRegisteredUserReceiver onSignUpForNotRegisteredUserReceiver;
    /**
     * Set only inside hasError. It keeps its previous value when reading "e" fails, because it is
     * not reset between replies.
     */
    private int errorFromSC = 0;
    /**
     * These stay null unless the setters run first; they are copied into the Sim and
     * DeviceIdentity built from a successful reply.
     */
    private String userImei = null;
    private String userImsi = null;
    private String userSimSerialNumber = null;

    public interface OnSignUpForNotRegisteredUserReceiver {
        void onSignUpForNotRegisteredUserOk();
        void onSignUpForNotRegisteredUserError(int errorCode);
        void onSignUpForNotRegisteredUserLaunchTokenACKProcess();
    }
    //endregion

    //region Constructors
    public SignUpForNotRegisteredUserReceiver(OnSignUpForNotRegisteredUserReceiver onSignUpForNotRegisteredUserReceiver) {
        this.onSignUpForNotRegisteredUserReceiver = onSignUpForNotRegisteredUserReceiver;
    }
    //endregion

    //region Public Methods
    public void setUserImei(String userImei) {
        this.userImei = userImei;
    }
    public void setUserImsi(String userImsi) {
        this.userImsi = userImsi;
    }
    public void setUserSimSerialNumber(String userSimSerialNumber) {
        this.userSimSerialNumber = userSimSerialNumber;
    }
    //endregion

    //region Overrides
    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("r");
        Timber.d("SignupReceiver - Received = %s", result);

        // An empty reply or one starting with "Error" is reported as -32000 without parsing.
        if (!TextUtils.isEmpty(result) && !result.startsWith("Error")) {
            try {
                JSONObject jsResult = new JSONObject(result);
                if (hasError(jsResult)) {
                    onSignUpForNotRegisteredUserReceiver.onSignUpForNotRegisteredUserError(errorFromSC);
                } else {
                    // The ok callback fires before the data is parsed, so it is called even when
                    // routeToProcess later saves nothing.
                    onSignUpForNotRegisteredUserReceiver.onSignUpForNotRegisteredUserOk();
                    routeToProcess(intent, jsResult);
                }
            } catch (JSONException e) {
                onSignUpForNotRegisteredUserReceiver.onSignUpForNotRegisteredUserError(-32000);
                Timber.e(e,"Error onSignUpForNotRegisteredUserReceiver");
            }
        } else {
            onSignUpForNotRegisteredUserReceiver.onSignUpForNotRegisteredUserError(-32000);
            Timber.e("Error Realizando el Registro de Usuario");
        }
    }
    //endregion

    //region Private methods
    private boolean hasError(JSONObject jsResult) {
        boolean result = false;
        try {
            // result is set before getInt. If "e" is not an integer, the exception leaves result
            // true and errorFromSC unchanged.
            if (jsResult.has("e")) {
                result = true;
                errorFromSC = jsResult.getInt("e");
            } else if (!jsResult.has("d")) {
                result = true;
                Timber.e("Error desconocido realizando el registro de usuario.");
                errorFromSC = -32000;
            }
        } catch (JSONException e) {
            Timber.e(e,"Error onSignUpForNotRegisteredUserReceiver");
        }
        return result;
    }

    private void routeToProcess(Intent intent, JSONObject jsResult) {
        Timber.d("routeToProcess");

        // For other actions only the ok callback has run, and nothing is stored.
        if (intent.getAction().equals("signUpAsNonRegisteredUser")) {

            RelationWeplanDeviceIdentity relWeplanDevice = parseNonRegisteredUserInfoFromJSON(jsResult);

            // A null relation means a key in "d" was missing. Entities created before that key was
            // read are already saved, and the token ACK callback does not fire.
            if(relWeplanDevice != null) {
                relWeplanDevice.save();
                onSignUpForNotRegisteredUserReceiver.onSignUpForNotRegisteredUserLaunchTokenACKProcess();
            }
        }
    }

    private RelationWeplanDeviceIdentity parseNonRegisteredUserInfoFromJSON(JSONObject jsResult) {
        Timber.d("parseNonRegisteredUserInfoFromJSON");

        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = null;

        try {
            JSONObject dataResult = jsResult.getJSONObject("d");

            // Reads ids iwa, is, idi and irwd and the token t in that order; each create call
            // saves immediately, before the next key is read.
            int relWPlanAccId = dataResult.getInt("iwa");
            WeplanAccount weplanAccount = createWeplanAccount(relWPlanAccId);

            int relSimId = dataResult.getInt("is");
            Sim sim = createSim(relSimId);

            int relDevInfoId = dataResult.getInt("idi");
            DeviceIdentity deviceIdentity = createDeviceIdentity(relDevInfoId);

            int relWeplanAccountDevInfoID = dataResult.getInt("irwd");
            String token = dataResult.getString("t");

            relationWeplanDeviceIdentity = createRelationWeplanAccDeviceIdentity(relWeplanAccountDevInfoID, weplanAccount, deviceIdentity, sim, token);

        } catch (JSONException e) {
            Timber.e(e, "error to parse user no registered");
        }

        return relationWeplanDeviceIdentity;
    }

    private WeplanAccount createWeplanAccount(int id) {
        Timber.d("createWeplanAccount");

        WeplanAccount weplanAccount = new WeplanAccount();
        weplanAccount.setId(id);
        // A new account is saved with signup type 0 and status 1.
        weplanAccount.setSignupType(0);
        weplanAccount.setStatus(1);
        weplanAccount.save();
        return weplanAccount;
    }

    private Sim createSim(int id) {
        Timber.d("createSim");

        Sim sim = new Sim();
        sim.setId(id);
        // The IMSI and serial come from the setters, not from the reply.
        sim.setImsi(userImsi);
        sim.setSerialNumber(userSimSerialNumber);
        sim.setStatus(1);
        sim.save();
        return sim;
    }

    private DeviceIdentity createDeviceIdentity(int id) {
        Timber.d("createDeviceIdentity");

        DeviceIdentity deviceIdentity = new DeviceIdentity();
        deviceIdentity.setId(id);
        deviceIdentity.setImei(userImei);
        // Manufacturer and model are read from the running device through Utils.
        deviceIdentity.setAndroidManufacturer(Utils.getDeviceManufacturer());
        deviceIdentity.setAndroidmodel(Utils.getDeviceModel());
        deviceIdentity.save();
        return deviceIdentity;
    }

    private RelationWeplanDeviceIdentity createRelationWeplanAccDeviceIdentity(int id,
                                                                               WeplanAccount weplanAccount,
                                                                               DeviceIdentity deviceIdentity,
                                                                               Sim sim,
                                                                               String token) {
        Timber.d("createRelationWeplanAccDeviceIdentity");

        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = new RelationWeplanDeviceIdentity();
        relationWeplanDeviceIdentity.setId(id);
        relationWeplanDeviceIdentity.setWeplanAccount(weplanAccount);
        relationWeplanDeviceIdentity.setDeviceIdentity(deviceIdentity);
        relationWeplanDeviceIdentity.setSim(sim);
        // The app version is stored as its string form.
        relationWeplanDeviceIdentity.setAppVersion(String.valueOf(Utils.getAppVersion(AppWePlan.getInstance().getApplicationContext())));
        relationWeplanDeviceIdentity.setOsVersion(Utils.getAndroidVersion());
        relationWeplanDeviceIdentity.setStatus(1);
        // The relation is built but not saved here; routeToProcess saves it after the null check.
        relationWeplanDeviceIdentity.setTokenAndCalculateExpiration(token);

        return relationWeplanDeviceIdentity;
    }
    //endregion
}
