/*
 * Watches SIM-state and service-state broadcasts to tell when a SIM is ready and the radio has
 * service at the same time. For each matching broadcast it works out both conditions from the
 * extras, saves both to Preferences, and, if both hold, asks SIMInfo for newly seen IMSIs and
 * sends them in an app-internal broadcast to OnNewSimDetected. The saved states are the memory
 * shared between broadcasts: a broadcast that carries only one of the two keys uses the last saved
 * value for the other.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;

import timber.log.Timber;

public class SimStateReceiver extends BroadcastReceiver {

    /**
     * Extra key whose string value is compared against LOADED and READY.
     */
    private static final String SIM_STATE_KEY = "ss";
    private static final String RADIO_TECHNOLOGY_KEY = "radioTechnology";
    /**
     * Any radioTechnology value above this counts as service available.
     */
    private static final int RADIO_TECHNOLOGY_UNAVAILABLE = 0;
    private static final String ANDROID_ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ANDROID_ACTION_SERVICE_STATE = "android.intent.action.SERVICE_STATE";
    private static final String ANDROID_ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Timber.d("PhoneStateReceiver");

        Bundle intentExtras = null;
        String intentAction = null;
        // A null intent leaves the action null, which matches neither action, so nothing happens.
        if (intent != null) {
            intentExtras = intent.getExtras();
            intentAction = intent.getAction();
        }

        Preferences preferences = Preferences.getInstance(ctx);

        // Any other action, PHONE_STATE included, is ignored.
        if (isSimStateChanged(intentAction) || isTelephonyServiceChange(intentAction)) {

            // Both conditions are computed for either kind of broadcast, and each falls back to
            // the saved state when its key is absent.
            boolean isSimStateLoaded = isSimStateChangeToLoadedOrReady(intentExtras, preferences);
            boolean isTelephonyServiceAvailable = isTelephonyServiceChangeToAvailable(intentExtras, preferences);

            boolean isSimInsertAndTelephonyServiceAvailable = isSimInsertAndTelephonyAvailable(isSimStateLoaded, isTelephonyServiceAvailable);

            // Saving comes before the new-SIM check, so every matching broadcast overwrites the
            // last states even when it detects nothing; the next broadcast's fallback reads these
            // values.
            saveStateOfSim(preferences, isSimStateLoaded);
            saveStateOfTelephony(preferences, isTelephonyServiceAvailable);

            if (isSimInsertAndTelephonyServiceAvailable) {
                // An empty result also clears the pending new-SIM flag inside getNewSimsFound.
                String newSims = getNewSimsFound(ctx);
                if (!TextUtils.isEmpty(newSims)) {
                    sendBroadcastOnNewSimDetected(ctx, newSims);
                }
            }
        }
    }

    private boolean isPhoneStateChange(Intent intent) {
        return intent != null && intent.getAction().equalsIgnoreCase(ANDROID_ACTION_PHONE_STATE);
    }

    /**
     * Falls back to the last saved telephony state when the extras carry no radio technology.
     */
    private boolean isTelephonyServiceChangeToAvailable(Bundle extras, Preferences preferences) {

        boolean isTelephonyAvailable = false;

        if (extras != null && !extras.isEmpty() && extras.containsKey(RADIO_TECHNOLOGY_KEY)) {
            int radioTechnologyType = extras.getInt(RADIO_TECHNOLOGY_KEY);
            // For example, radioTechnology 14 gives true and 0 gives false.
            isTelephonyAvailable = radioTechnologyType > RADIO_TECHNOLOGY_UNAVAILABLE;
            if (isTelephonyAvailable) {
                Timber.d("Receive Telephony service state available");

                // with previous state
                if (!preferences.isLastTelephonyServiceStateReady() && !preferences.isLastTelephonyServiceStateDisconnected()
                        && !preferences.isLastTelephonyServiceStateUnavailable()) {
                    // Reached when no telephony state has been saved yet. The first available
                    // broadcast therefore returns false and onReceive saves Disconnected, so a
                    // second broadcast with, say, radioTechnology 14 sees Disconnected and returns
                    // true.
                    isTelephonyAvailable = false;
                }
            }

        } else {
            Timber.d("Load last telephony service state from preferences...");
            // Only a saved Ready gives true; a saved Disconnected gives false.
            isTelephonyAvailable = preferences.isLastTelephonyServiceStateReady();
        }

        if (isTelephonyAvailable) {
            Timber.i("is Telephony service Change to available :)");
        } else {
            Timber.w("is Telephony service NOT change to available :(");
        }

        return isTelephonyAvailable;
    }

    private boolean isTelephonyServiceChange(String action) {
        boolean isTelephonyServiceChange = TextUtils.equals(action, ANDROID_ACTION_SERVICE_STATE);

        if (isTelephonyServiceChange) {
            Timber.d("Is TELEPHONY SERVICE CHANGED android action!");
        }
        return isTelephonyServiceChange;
    }

    /**
     * The result is the AND of both flags; the branches below only log which condition failed.
     */
    private boolean isSimInsertAndTelephonyAvailable(boolean isSimStateLoaded, boolean isTelephonyServiceAvailable) {
        boolean isSimInsertAndTelephony = false;
        if (isSimStateLoaded && isTelephonyServiceAvailable) {
            Timber.i("is Sim State Loaded and Telephony service available :)");
            isSimInsertAndTelephony = true;
        } else if (!isSimStateLoaded && !isTelephonyServiceAvailable) {
            Timber.w("NOT Sim Insert  AND Telephony service unavailable :(");
        } else if (!isSimStateLoaded) {
            Timber.w("NOT Sim Insert :(");
        } else if (!isTelephonyServiceAvailable) {
            Timber.w("Telephony service unavailable :(");
        }

        return isSimInsertAndTelephony;
    }

    /**
     * Writes only Ready or Disconnected, never Unavailable.
     */
    private void saveStateOfTelephony(Preferences preferences, boolean isTelephonyServiceAvailable) {
        Timber.d("saveStateOfTelephony, isTelephonyServiceAvailable? %s", isTelephonyServiceAvailable);
        if (isTelephonyServiceAvailable) {
            preferences.setLastStateOfTelephonyServiceReady();
        } else {
            preferences.setLastStateOfTelephonyServiceDisconnected();
        }
    }

    /**
     * Writes only Ready or Unplugged.
     */
    private void saveStateOfSim(Preferences preferences, boolean isSimStateLoaded) {
        Timber.d("saveStateOfSim, isSimStateLoaded? %s", isSimStateLoaded);
        if (isSimStateLoaded) {
            preferences.setLastStateOfSimReady();
        } else {
            preferences.setLastStateOfSimUnplugged();
        }
    }

    private void sendBroadcastOnNewSimDetected(Context ctx, String newSims) {
        if (ctx != null) {
            Intent intent = new Intent();
            // The full action is the package name plus OnNewSimDetected's suffix, and setPackage
            // limits delivery to this app.
            intent.setAction(ctx.getPackageName() + OnNewSimDetected.ACTION_ON_NEW_SIM_DETECTED);
            intent.putExtra(OnNewSimDetected.NEW_SIM_IMSI_KEY, newSims);
            intent.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(intent);
        } else {
            Timber.e("Error to send Broadcast ON NEW SIM DETECTED");
        }
    }

    /**
     * Returns SIMInfo's newImsiDetected result unchanged. When that result is empty, it clears the
     * pending new-SIM flag, which lets OnNewSimDetected act on a later SIM.
     */
    public static String getNewSimsFound(Context ctx) {
        String newSims = SIMInfo.getInstance().newImsiDetected();
        if (TextUtils.isEmpty(newSims)) {
            Timber.i("no new SIM/s found!");
            Preferences.getInstance(ctx).cleanNewSimNotConfigurated();
        } else {
            Timber.w("new SIM/s found!");
        }

        return newSims;
    }

    /**
     * String values of the "ss" extra; only LOADED and READY are compared in this class.
     */
    private static class SimStates {

        private static final String LOADED = "LOADED";
        private static final String READY = "READY";
        private static final String ISMI = "ISMI";
        private static final String LOCKED = "LOCKED";
        private static final String ABSENT = "ABSENT";

    }

    /**
     * Falls back to the last saved SIM state when the extras carry no SIM state.
     */
    private boolean isSimStateChangeToLoadedOrReady(Bundle extras, Preferences preferences) {
        // Starts true, so a LOADED or READY state with an earlier saved state keeps it.
        boolean isSimStateChange = true;

        if (extras != null && !extras.isEmpty() && extras.containsKey(SIM_STATE_KEY)) {
            // The match ignores case; any other value, such as ABSENT or LOCKED, gives false.
            if (extras.getString(SIM_STATE_KEY).equalsIgnoreCase(SimStates.LOADED)
                    || extras.getString(SIM_STATE_KEY).equalsIgnoreCase(SimStates.READY)) {
                Timber.d("Receive SIM state Ready or loaded");
                // with previous state
                if (!preferences.isLastStateOfSimReady() && !preferences.isLastStateOfSimUnplugged()
                        && !preferences.isLastStateOfSimUnavailable()) {
                    // Reached when no SIM state has been saved yet. The first LOADED or READY
                    // broadcast returns false and onReceive saves Unplugged, so the next such
                    // broadcast returns true.
                    isSimStateChange = false;
                }
            } else {
                Timber.d("Receive SIM state NOT Ready or loaded STATE = %s", extras.getString(SIM_STATE_KEY));
                isSimStateChange = false;
            }
        } else {
            Timber.d("Load last sim state from preferences...");
            // Only a saved Ready gives true.
            isSimStateChange = preferences.isLastStateOfSimReady();
        }

        if (isSimStateChange) {
            Timber.i("is Sim State Change to Loaded :)");
        } else {
            Timber.w("NOT Sim State change to Loaded :(");
        }
        return isSimStateChange;
    }

    private boolean isSimStateChanged(String action) {
        boolean isSimStateChanged = false;

        if (TextUtils.equals(action, ANDROID_ACTION_SIM_STATE_CHANGED)) {
            Timber.d("Is SIM STATE CHANGED android action!");
            isSimStateChanged = true;
        }

        return isSimStateChanged;
    }

    private void showInLogcatAllIntentInfoExtras(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Timber.d("key [%s]: %s", key, bundle.get(key));
            }

        } else {
            Timber.d("no extras");
        }
    }
}
