/*
 * Turns the "d" object of a sign-up response into stored records for a registered user: billing
 * account, WeplanAccount, line, SIM, device identity, and a relation that ties them to a token.
 * The constructor only extracts "d". Parsing and every save happen in
 * getRelationWeplanDeviceIdentity, which must receive the RegisterData first because each create
 * method reads form values from it. Each create method upserts: it loads the record by the id the
 * response gives, creates one if none exists, overwrites its fields and saves it. Records are
 * built in dependency order so each can link to the one before it.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.models.BillingAccount;
import com.zalrobex.tutarifa.classic.service.OnSCResponse;
import com.zalrobex.tutarifa.classic.models.DeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.RegisterData;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Sim;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.utils.AppVersionUtils;
import com.zalrobex.tutarifa.classic.utils.DeviceUtils;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OnSignupAsRegisterdUserReceiver implements OnSCResponse {

    /**
     * Form data set by getRelationWeplanDeviceIdentity and read by every create method; it is null
     * until that call.
     */
    private RegisterData registerData;

    /**
     * Stays null when the response has no "d" object, which makes getRelationWeplanDeviceIdentity
     * return null without touching storage.
     */
    private JSONObject jsonData = null;

    public RelationWeplanDeviceIdentity relationWeplanDeviceIdentity;

    public OnSignupAsRegisterdUserReceiver(JSONObject data) {
        Timber.d("OnSignupAsRegisterdUserReceiver");

        try {
            jsonData = data.getJSONObject("d");
        } catch (JSONException e) {
            Timber.e(e, "Error parse response");
        }
    }

    /**
     * Stores the form data before parsing, since the create methods dereference registerData.
     * Returns null if "d" was missing or any expected key fails to parse.
     */
    public RelationWeplanDeviceIdentity getRelationWeplanDeviceIdentity(RegisterData registerData) {
        this.registerData = registerData;
        if (jsonData == null) {
            return null;
        }
        return parseRegisteredUserInfoFromJSON(jsonData);
    }

    //====================================================================================
    //====================================================================================
    // PRIVATE METHODS
    //====================================================================================
    //====================================================================================

    private RelationWeplanDeviceIdentity parseRegisteredUserInfoFromJSON(JSONObject jsonObject) {
        // Stays null unless every key parses, so any JSONException yields null, while records
        // saved by earlier steps before the failure remain stored.
        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = null;
        BillingAccount billingAccount;
        WeplanAccount weplanAccount;
        Line line;
        Sim sim;
        String token;
        DeviceIdentity deviceIdentity;
        int responseBillingAccount;
        int responseWeplanAccount;
        int responseLine;
        int responseSim;
        int responseDeviceIdentity;
        int responseRelWad;

        try {

            // Order matters: the billing account comes first because the account links to it, the
            // line links to the account, and the SIM links to the line.
            responseBillingAccount = jsonObject.getInt("iba");
            billingAccount = createBillingAccount(responseBillingAccount);

            responseWeplanAccount = jsonObject.getInt("iwa");
            weplanAccount = createWeplanAccount(responseWeplanAccount, billingAccount);

            responseLine = jsonObject.getInt("il");
            line = createLine(responseLine, weplanAccount);

            responseSim = jsonObject.getInt("is");
            sim = createSim(responseSim, line);

            // The device identity depends on no other record, only on the IMEI in the form data
            // and the device's manufacturer and model.
            responseDeviceIdentity = jsonObject.getInt("idi");
            deviceIdentity = createDeviceIdentity(responseDeviceIdentity);

            responseRelWad = jsonObject.getInt("irwd");

            // The token is read after all five ids, so a missing "t" still leaves those five
            // records saved but creates no relation.
            token = jsonObject.getString("t");

            relationWeplanDeviceIdentity = createRelationWeplanAccDeviceIdentity(responseRelWad,
                    weplanAccount, deviceIdentity, sim, token);

        } catch (JSONException e) {
            Timber.e(e, "Error at parse JSON");
        }

        return relationWeplanDeviceIdentity;

    }

    private RelationWeplanDeviceIdentity createRelationWeplanAccDeviceIdentity(
            int responseRelWad, WeplanAccount weplanAccount, DeviceIdentity deviceIdentity,
            Sim sim, String token) {

        // Reusing the stored row with the same id avoids duplicates on a repeated sign-up. Setting
        // the id explicitly gives a new object the server's id.
        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getById(responseRelWad);

        if (relationWeplanDeviceIdentity == null) {
            relationWeplanDeviceIdentity = new RelationWeplanDeviceIdentity();
        }

        relationWeplanDeviceIdentity.setId(responseRelWad);

        relationWeplanDeviceIdentity.setWeplanAccount(weplanAccount);
        relationWeplanDeviceIdentity.setDeviceIdentity(deviceIdentity);
        relationWeplanDeviceIdentity.setSim(sim);

        // The app version is read through the application context held by AppWePlan and stored as
        // text, next to the Android version, so the relation records the build that signed up.
        relationWeplanDeviceIdentity.setAppVersion(String.valueOf(AppVersionUtils.getAppVersion(AppWePlan.getInstance().getApplicationContext())));
        relationWeplanDeviceIdentity.setOsVersion(OSVersionUtils.getAndroidVersion());
        relationWeplanDeviceIdentity.setStatus(1);
        relationWeplanDeviceIdentity.setTokenAndCalculateExpiration(token);

        relationWeplanDeviceIdentity.save();

        return relationWeplanDeviceIdentity;
    }

    private BillingAccount createBillingAccount(int responseBillingAccount) {

        // Only the id comes from the response; createWeplanAccount adds the back-reference to the
        // account later.
        BillingAccount billingAccount = BillingAccount.getById(responseBillingAccount);

        if (billingAccount == null) {
            billingAccount = new BillingAccount();
        }

        billingAccount.setId(responseBillingAccount);

        billingAccount.save();

        return billingAccount;
    }

    private WeplanAccount createWeplanAccount(int responseWeplanAccount, BillingAccount billingAccount) {

        WeplanAccount weplanAccount = WeplanAccount.getById(responseWeplanAccount);

        if (weplanAccount == null) {
            weplanAccount = new WeplanAccount();
        }

        weplanAccount.setId(responseWeplanAccount);

        // All personal fields are overwritten from the form data, even on an existing account.
        weplanAccount.setEmail(registerData.getEmail());
        weplanAccount.setPassword(registerData.getPassword());
        weplanAccount.setSignupType(registerData.getSignupType());

        weplanAccount.setStatus(1);

        weplanAccount.setBirthday(registerData.getBirthday());

        weplanAccount.setGender(registerData.getGender());

        weplanAccount.setName(registerData.getName());
        weplanAccount.setSurname(registerData.getSurname());

        weplanAccount.setNick(registerData.getNickname());

        weplanAccount.setBillingAccount(billingAccount);

        weplanAccount.save();

        // The billing account is saved a second time so it also stores the account id, linking the
        // two records both ways. The account id was set before its own save, so this is the
        // server's id.
        billingAccount.setIdWeplanAccount(weplanAccount.getId());
        billingAccount.save();

        return weplanAccount;
    }

    private Line createLine(int responseLine, WeplanAccount weplanAccount) {

        Line line = Line.getById(responseLine);

        if (line == null) {
            line = new Line();
        }

        line.setId(responseLine);

        line.setWeplanAccount(weplanAccount);

        line.setPhoneNumber(registerData.getPhoneNumber());

        // Only the numeric prefix of the form's country code is kept, as a string.
        line.setCountryCode(String.valueOf(registerData.getCountryCode().getPrefix()));

        line.save();

        return line;

    }

    private Sim createSim(int responseSim, Line line) {

        Sim sim = Sim.getById(responseSim);

        if (sim == null) {
            sim = new Sim();
        }

        sim.setId(responseSim);

        // IMSI and serial number come from the form data, not from the response.
        sim.setImsi(registerData.getImsi());
        sim.setSerialNumber(registerData.getSimSerialNumber());

        sim.setLine(line);
        sim.setStatus(1);

        sim.save();

        return sim;

    }

    private DeviceIdentity createDeviceIdentity(int responseDeviceIdentity) {


        DeviceIdentity deviceIdentity = DeviceIdentity.getById(responseDeviceIdentity);

        if (deviceIdentity == null) {
            deviceIdentity = new DeviceIdentity();
        }

        deviceIdentity.setId(responseDeviceIdentity);

        deviceIdentity.setImei(registerData.getImei());

        deviceIdentity.setAndroidManufacturer(DeviceUtils.getManufacturer());
        deviceIdentity.setAndroidmodel(DeviceUtils.getModel());

        deviceIdentity.save();

        return deviceIdentity;

    }


}
