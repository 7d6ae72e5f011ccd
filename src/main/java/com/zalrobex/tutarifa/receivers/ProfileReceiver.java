/*
 * Handles the server reply to a profile edit. The caller builds it with the account being edited
 * and a callback, then sets the new RegisterData, taxes and close-session flag before the reply
 * arrives. onReceive parses the "r" extra and rejects empty or error replies. For action
 * "editProfile" it reads d.r. On 0 it merges non-empty new fields over the stored ones, saves
 * them, stores the close-session flag, updates taxes on the current device relation when valid,
 * and calls onProfileUpdated. Codes 1 and 2 and parse failures call onProfileReceiverError.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrobex.tutarifa.models.RegisterData;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.utils.Utils;
import com.zalrobex.tutarifa.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ProfileReceiver extends BroadcastReceiver {
    //region Fields
    private JSONObject jsResponse;
    /**
     * Must be set before a successful "editProfile" reply arrives, because isProfileUpdated reads
     * its fields directly.
     */
    private RegisterData newRegisterData;
    private boolean closeSessionAtClosingApp;
    /**
     * Stays 0 unless setTaxes is called; it is applied only when Validator.isValidFee accepts it.
     */
    private float taxes;
    private OnProfileReceiverActions onProfileReceiverActions;
    private WeplanAccount weplanAccount;
    //endregion

    //region interface OnProfileReceiverActions
    public interface OnProfileReceiverActions {
        void onProfileUpdated();

        void onProfileReceiverError();
    }
    //endregion

    //region Constrcutors
    public ProfileReceiver(WeplanAccount weplanAccount,
                           OnProfileReceiverActions aOnProfileReceiverActions) {
        this.weplanAccount = weplanAccount;
        this.onProfileReceiverActions = aOnProfileReceiverActions;
    }
    //endregion

    //region Public methods

    public void setRegisterData(RegisterData newRegisterData) {
        this.newRegisterData = newRegisterData;
    }

    public void setTaxes(float tax){
        this.taxes = tax;
    }

    public void setCloseSessionAtClosingApp(boolean aCloseSessionAtClosingApp) {
        this.closeSessionAtClosingApp = aCloseSessionAtClosingApp;
    }
    //endregion

    //region Overrides
    @Override
    public void onReceive(Context context, Intent intent) {
        // The "r" extra carries the raw JSON reply; an empty or missing value goes straight to the
        // error callback.
        String value = intent.getStringExtra("r");
        Timber.d("onReceive Value: %s", value);

        try {
            if (!TextUtils.isEmpty(value)) {
                jsResponse = new JSONObject(value);
            } else {
                onProfileReceiverActions.onProfileReceiverError();
                return;
            }
            // Utils.hasErrors decides whether the reply is an error; only error-free replies are
            // routed by action.
            if (!Utils.hasErrors(jsResponse)) {
                routeToProcess(intent.getAction());
            } else {
                onProfileReceiverActions.onProfileReceiverError();
            }
        } catch (JSONException e) {
            Timber.e(e, "Error to parse Json");
            onProfileReceiverActions.onProfileReceiverError();
        }
    }
    //endregion

    //region private methods
    private void routeToProcess(String action) {
        // Any action other than "editProfile" is dropped silently, and neither callback fires.
        if (action.equals("editProfile")) {
            isProfileUpdated(jsResponse);
        }
    }

    private void isProfileUpdated(JSONObject jsResponse) {
        try {
            JSONObject objectD = jsResponse.getJSONObject("d");
            // The result code under d.r picks the outcome; a value other than 0, 1 or 2 matches no
            // case and calls no callback.
            switch (objectD.getInt("r")) {

                case 0:
                    // Starting from the stored values lets form fields left empty keep their old
                    // content. For example, if only the nickname is filled in, only nick changes
                    // and every other argument to updateWeplanAccount is the stored value.
                    String password = weplanAccount.getPassword();
                    String nick = weplanAccount.getNick();
                    String email = weplanAccount.getEmail();
                    String name = weplanAccount.getName();
                    String surname = weplanAccount.getSurname();
                    String birthday = weplanAccount.getBirthday();
                    int gender = weplanAccount.getGender();

                    if(!TextUtils.isEmpty(newRegisterData.getPassword())){
                        password = newRegisterData.getPassword();
                    }
                    if(!TextUtils.isEmpty(newRegisterData.getEmail())){
                        email = newRegisterData.getEmail();
                    }
                    if(!TextUtils.isEmpty(newRegisterData.getNickname())){
                        nick = newRegisterData.getNickname();
                    }
                    if(!TextUtils.isEmpty(newRegisterData.getName())){
                        name = newRegisterData.getName();
                    }
                    if(!TextUtils.isEmpty(newRegisterData.getSurname())){
                        surname = newRegisterData.getSurname();
                    }
                    if(!TextUtils.isEmpty(newRegisterData.getBirthday())){
                        birthday = newRegisterData.getBirthday();
                    }
                    // Gender has no empty state, so the outcome is always the new value; the
                    // comparison only skips an assignment that would not change it.
                    if(gender != newRegisterData.getGender()){
                        gender = newRegisterData.getGender();
                    }

                    WeplanAccount.updateWeplanAccount(email, name, surname, nick,
                            password, birthday, gender);

                    // The close-session flag is saved on every successful update, whether or not
                    // taxes change.
                    Utils.saveShared("closeSession", closeSessionAtClosingApp);

                    RelationWeplanDeviceIdentity currentRelWDC = RelationWeplanDeviceIdentity.getCurrent();

                    // Taxes are written only when a current device relation exists and the fee
                    // passes validation; otherwise the relation is left untouched.
                    if(currentRelWDC != null && Validator.isValidFee(taxes)){
                        currentRelWDC.refresh();
                        currentRelWDC.setTaxes(taxes);
                        currentRelWDC.save();
                    }

                    onProfileReceiverActions.onProfileUpdated();
                    break;
                // Codes 1 and 2 are handled the same way, through the generic error callback.
                case 1:
                    onProfileReceiverActions.onProfileReceiverError();
                    break;
                case 2:
                    onProfileReceiverActions.onProfileReceiverError();
                    break;
            }
        } catch (JSONException e) {
            // Reached when "d" or its "r" key is missing or not of the expected type.
            Timber.e(e, "Parse JSON Exception");
            onProfileReceiverActions.onProfileReceiverError();
        }
    }
    //endregion
}
