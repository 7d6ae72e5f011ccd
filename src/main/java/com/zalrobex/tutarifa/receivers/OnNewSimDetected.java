/*
 * Reacts to a broadcast that carries a new SIM's IMSI. It acts only when the SIM change has not
 * already been flagged, a Weplan account with a positive id exists, and the intent carries an
 * IMSI. In that case it flags the change in Preferences, stores the current line's phone number
 * and the current account as JSON, and restores the database from assets. It then opens
 * ChangeSimActivity and posts a notification that reopens it. The flag is set first, so later
 * broadcasts do nothing until something clears it.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.change_sim.ChangeSimActivity;
import com.zalrobex.tutarifa.models.Line;
import com.zalrobex.tutarifa.models.Sim;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.models.mappers.WeplanAccountToJsonObject;
import com.zalrobex.tutarifa.notifications.NotificationCenter;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.Utils;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * {@link BroadcastReceiver} que captura el evento de cuando se
 * detecta una nueva SIM introducida en el terminal. Si hay una
 * cuenta de Weplan configurada, se guardan el número y la cuenta
 * actuales, se restaura la base de datos y se abre la pantalla de
 * cambio de SIM avisando al usuario con una notificación.
 */
public class OnNewSimDetected extends BroadcastReceiver {
    //region Constants
    public static final String ACTION_ON_NEW_SIM_DETECTED =
            "com.zalrobex.tutarifa.actions.ON_NEW_SIM_DETECTED";
    public static final String NEW_SIM_SERIAL_NUMBER_KEY = "SERIAL_NUMBER";
    /**
     * Only the presence of this key decides whether the intent describes a SIM; without it
     * getSimInfoFromIntent returns null and onReceive does nothing.
     */
    public static final String NEW_SIM_IMSI_KEY = "IMSI";
    //endregion

    //region Constructors
    public OnNewSimDetected() {
    }
    //endregion

    //region Implementation BroadCastReceiver
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("OnNewSimDetected receiver!");

        // Null when the intent or its extras lack the IMSI key; the returned Sim holds only the
        // IMSI.
        Sim sim = getSimInfoFromIntent(intent);
        Preferences preferences = Preferences.getInstance(context);

        // All three guards must hold. isNewSimNotConfigurated being true means a change is already
        // pending, so a repeated broadcast is ignored.
        if (!preferences.isNewSimNotConfigurated() &&
            isAnyWeplanAccountConfigured() &&
            sim != null) {
            // Dejamos indicado que se ha cambiado la SIM.
            preferences.setNewSimNotConfigurated();
            preferences.setMessageChangedSimToNotShow();
            preferences.cleanLastPhoneNumberToverify();

            // The number and account are captured before logoutIflogged restores the database, so
            // they are read from the data as it was before the restore.
            saveCurrentPhoneNumber(preferences);
            saveCurrentWeplanAccount(preferences);
            logoutIflogged();
            openChangeSimActivity(context);
            sendNotificationToUser(context);
        }
    }
    //endregion

    //region Private Methods
    private void saveCurrentPhoneNumber(Preferences preferences){
        // A null current line or an empty number stores nothing, leaving any previously saved
        // number in Preferences as it was.
        Line lineCurrent = Line.getCurrent();
        if(lineCurrent != null){
            String phoneNumber = lineCurrent.getPhoneNumber();

            if(!TextUtils.isEmpty(phoneNumber)){
                preferences.setNumberDetectedOnLoginWithOtherSIM(phoneNumber);
            }
        }
    }

    private void saveCurrentWeplanAccount(Preferences preferences) {
        WeplanAccount currentWepanAccount = WeplanAccount.getCurrent();

        if(currentWepanAccount != null){
            // The account is kept as a JSON string; a null or empty mapping result is not written,
            // so an earlier saved account survives.
            JSONObject jsonResponse = new WeplanAccountToJsonObject().map(currentWepanAccount);

            if(jsonResponse != null && jsonResponse.length()>0){
                preferences.saveWeplanAccountJSONFormat(jsonResponse.toString());
            }
        }
    }

    private boolean isAnyWeplanAccountConfigured(){
        boolean anyWeplanAccountConfigured = false;

        WeplanAccount currentWepanAccount = WeplanAccount.getCurrent();

        // An id of 0 or less counts as no account, so a default or unsaved account does not
        // trigger the SIM-change flow.
        if(currentWepanAccount != null && currentWepanAccount.getId() > 0){
            anyWeplanAccountConfigured = true;
        }
        Timber.d("isAnyWeplanAccountConfigured? %s", anyWeplanAccountConfigured);

        return anyWeplanAccountConfigured;
    }

    private void sendNotificationToUser(Context context) {
        // The notification's tap intent only names the activity; it is handed to
        // NotificationCenter, which launches it on click.
        Intent notIntent = new Intent();
        notIntent.setClass(context, ChangeSimActivity.class);

        NotificationCenter.with(context)
                .title(R.string.sim_changed_notification_title)
                .body(R.string.sim_changed_notification_body)
                .launchOnClick(notIntent)
                .show();
    }

    private void openChangeSimActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChangeSimActivity.class);
        // NEW_TASK is needed because the activity is started from a receiver's Context rather than
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    private void logoutIflogged() {
        Timber.d("logoutIflogged");

        // Its only step is restoring the database from bundled assets; no other logout call
        // happens here.
        Utils.restoreDataBaseFromAsset();
    }

    private Sim getSimInfoFromIntent(Intent intent) {
        Sim newSim = null;

        if (intent != null) {
            Bundle extras = intent.getExtras();
            // The key check alone creates the Sim, so a key mapped to a null value still yields a
            // Sim whose IMSI is null.
            if (extras != null && extras.containsKey(NEW_SIM_IMSI_KEY)) {
                newSim = new Sim();
                newSim.setImsi(extras.getString(OnNewSimDetected.NEW_SIM_IMSI_KEY));
            }
        }
        return newSim;
    }

    //endregion
}
