/*
 * Reacts to the app's own new-SIM broadcast, which carries the IMSI under "IMSI". When an account
 * exists, the IMSI is present and no new SIM is already pending, it marks the SIM as pending,
 * resets the SMS verification state, and stores the active line's number and the current account
 * as JSON. It then shows an ongoing notification and tracks its display. The pending flag turns
 * later broadcasts into no-ops until SimStateReceiver.getNewSimsFound clears it after finding no
 * new SIM.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.change_sim.ChangeSimNotificationsActionsBroadcast;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.Sim;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.models.mappers.WeplanAccountToJsonObject;
import com.zalrobex.tutarifa.classic.notifications.NotificationCenter;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

import org.json.JSONObject;

import timber.log.Timber;

public class OnNewSimDetected extends BroadcastReceiver {
    /**
     * This is only a suffix; SimStateReceiver adds the package name in front of it to build the
     * full action.
     */
    public static final String ACTION_ON_NEW_SIM_DETECTED = ".actions.ON_NEW_SIM_DETECTED";
    public static final String NEW_SIM_IMSI_KEY = "IMSI";
    public static final String NEW_SIM_SERIAL_NUMBER_KEY = "SERIAL_NUMBER";
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("OnNewSimDetected receiver!");
        Sim sim = getSimInfoFromIntent(intent);
        Preferences preferences = Preferences.getInstance(context);
        WeplanAccount ac = WeplanAccount.getCurrent();
        // ac is fetched here only for the check; saveCurrentWeplanAccount fetches the account
        // again on its own.
        if (!preferences.isNewSimNotConfigurated() && ac != null && sim != null) {
            preferences.setNewSimNotConfigurated();
            preferences.setMessageChangedSimToNotShow();
            preferences.cleanLastPhoneNumberToverify();
            preferences.resetSMSRetriesCounter();
            // Stores a number only when there is an active line whose number is non-empty;
            // otherwise the stored value is left as it was.
            saveCurrentPhoneNumber(preferences);
            saveCurrentWeplanAccount(preferences);
            sendNotificationToUser(context);
        }
    }

    private Sim getSimInfoFromIntent(Intent i) {
        Bundle extras = null;
        if (i != null) {
            extras = i.getExtras();
            // Returns null when the intent, its extras or a non-empty IMSI is missing, and then
            // onReceive does nothing.
            if (extras != null && extras.containsKey(NEW_SIM_IMSI_KEY)
                    && !TextUtils.isEmpty(extras.getString(NEW_SIM_IMSI_KEY))) {
                return new Sim(extras.getString(NEW_SIM_IMSI_KEY));
            }
        }
        return null;
    }

    private void saveCurrentPhoneNumber(Preferences preferences) {
        final Line line = Line.getActiveLine();
        if (line != null) {
            final String currentLine = line.getPhoneNumber();
            if (!TextUtils.isEmpty(currentLine)) {
                preferences.setNumberDetectedOnLoginWithOtherSIM(currentLine);
            }
        }
    }

    private  void saveCurrentWeplanAccount(Preferences preferences) {
        final WeplanAccount currentWeplanAccount = WeplanAccount.getCurrent();
        if (currentWeplanAccount != null) {
            final JSONObject weplanAccountJson = new WeplanAccountToJsonObject().map(currentWeplanAccount);
            // A null or empty mapping leaves the account JSON saved earlier untouched.
            if (weplanAccountJson != null && weplanAccountJson.length() > 0) {
                preferences.saveWeplanAccountJSONFormat(weplanAccountJson.toString());
            }
        }
    }

    private void sendNotificationToUser(final Context context) {
        NotificationCenter notificationCenter = NotificationCenter.with(context);
        // Uses the fixed id 1010, and a tap sends the explicit "NOTIFICATION_CLICK" broadcast that
        // getChangeSimBroadcast builds.
        notificationCenter.title(R.string.sim_changed_notification_title)
                .body(R.string.fragment_warning_sim_change_detect)
                .id(1010)
                .launchBroadcastOnClick(getChangeSimBroadcast(context, "NOTIFICATION_CLICK"))
                .setOnGoing()
                .show();
        trackEvent(context, "show", "notif_sim_changed");
    }

    private void trackEvent(final Context context, String action, String method) {
        TrackerManager tracker = new TrackerManager(context);
        // Always sent with category "notification"; from this class the action is "show" and the
        // method is "notif_sim_changed".
        tracker.sendEvent("notification", action, method);
    }

    private Intent getChangeSimBroadcast(final Context context, String action) {
        // setClass makes the intent explicit, so it reaches only
        // ChangeSimNotificationsActionsBroadcast, whatever the action string is.
        return new Intent(action).setClass(context, ChangeSimNotificationsActionsBroadcast.class);
    }
}
