/*
 * Listens for SIM-state and telephony-service broadcasts and decides whether the SIM is loaded or
 * ready and the radio is available. It reads each answer from the intent extras, or from the last
 * state saved in Preferences when the extra is absent, and stores both answers back into
 * Preferences. When both hold, it compares every IMSI the device reports with the IMSIs of the
 * user's saved Sim records. Each unmatched IMSI is announced in an in-app ON_NEW_SIM_DETECTED
 * broadcast. getNewSimsFound can also be called directly without any broadcast.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.tutarifa.models.Sim;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.SIMInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * This class receive SIM state changes or
 * changes to telephony service.
 */

public class SimStateReceiver extends BroadcastReceiver {
	// Variables
	private final static String RADIO_TECHNOLOGY_KEY = "radioTechnology";
	/**
	 * Extra carrying the new SIM state on SIM_STATE_CHANGED; its value is compared
	 * case-insensitively with LOADED and READY.
	 */
	private static final String SIM_STATE_KEY = "ss";

    private static class SimStates{
        private static final String LOADED = "LOADED";
        private static final String ISMI = "ISMI";
        private static final String READY = "READY";
        private static final String ABSENT = "ABSENT";
        private static final String LOCKED = "LOCKED";
    }

    //Action : The phone state has changed.
    private static final String ANDROID_ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";

    //Action : The telephony service state has changed.
    private static final String ANDROID_ACTION_SERVICE_STATE = "android.intent.action.SERVICE_STATE";

    //Intent action : The SIM state has change.
    private static final String ANDROID_ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    /**
     * A radioTechnology value above this counts as service available, so 0 or a negative value
     * means unavailable.
     */
    private static final int RADIO_TECHNOLOGY_UNAVAILABLE = 0;// Only valid when action is ANDROID_ACTION_SERVICE_STATE


	@Override
	public void onReceive(Context context, Intent intent) {

		Timber.d("PhoneStateReceiver");

        // With a null intent both stay null, and a null action matches neither action filter
        // below, so nothing further happens.
        String action = null;
        Bundle intentExtras = null;
        if (intent != null) {
            intentExtras = intent.getExtras();
            action = intent.getAction();
        }

        Preferences preferences = Preferences.getInstance(context);

        //Filter intent actions requested (disabling unexpected actions)
        if (isSimStateChanged(action) || isTelephonyServiceChange(action)) {

            // Both checks run for either action, and each falls back to saved Preferences when its
            // own key is missing. For example, SIM_STATE_CHANGED with ss=READY and no
            // radioTechnology takes the telephony answer from isLastTelephonyServiceStateReady().
            boolean isSimStateChangeToLoadedOrReady = isSimStateChangeToLoadedOrReady(intentExtras, preferences);
            boolean isTelephonyServiceChangeToAvailable = isTelephonyServiceChangeToAvailable(intentExtras, preferences);

            boolean isSimInsertAndAvailable = isSimInsertAndTelephonyAvailable(isSimStateChangeToLoadedOrReady, isTelephonyServiceChangeToAvailable);

            //Save preferences availability
            saveStateOfSim(preferences, isSimStateChangeToLoadedOrReady);
            // Saving comes before the new-SIM check so the next broadcast's fallbacks see these
            // results; a false SIM result is saved as unplugged even for states such as LOCKED.
            saveStateOfTelephony(preferences, isTelephonyServiceChangeToAvailable);


            //Has changes on the telephony service and the sim is recognized and loaded.
            //We have to check if a new Sim has been installed.
            if (isSimInsertAndAvailable){
                // Returns either null or a non-empty list, so one broadcast is sent per new IMSI.
                List<String> listOfNewImsiSim = getNewSimsFound(context);
                if (listOfNewImsiSim != null && !listOfNewImsiSim.isEmpty()){//Found a new Sim
                    Timber.w("%s new SIM found!", listOfNewImsiSim.size());
                    for (String imsi : listOfNewImsiSim) {
                        sendBroadcastOnNewSimDetected(context, imsi);
                    }
                }
            }
        }
    }

    /**
     * Returns the device IMSIs that match no saved Sim. When there are none it returns null rather
     * than an empty list and clears the pending new-SIM flag in Preferences.
     */
    public static List<String> getNewSimsFound(Context context) {
        List<String> listOfNewImsiSim = null;
        Preferences preferences = Preferences.getInstance(context);
        SIMInfo lastSimInfoDetected = SIMInfo.getInstance(context);
        listOfNewImsiSim = SimStateReceiver.isNewSim(lastSimInfoDetected);
        if (listOfNewImsiSim != null && !listOfNewImsiSim.isEmpty()){
            Timber.w("new SIM/s found!");
        } else {//No SIM found unregistered
            Timber.i("no new SIM/s found!");
            listOfNewImsiSim = null;
            preferences.cleanNewSimNotConfigurated();
        }
        return listOfNewImsiSim;
    }

    /**
     * setPackage limits delivery to receivers inside this app; a null context sends nothing and
     * only logs.
     */
    private void sendBroadcastOnNewSimDetected(Context context, String imsi) {
        Intent intent = new Intent();
        intent.setAction("com.zalrobex.tutarifa.actions.ON_NEW_SIM_DETECTED");
        intent.putExtra("IMSI", imsi);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } else {
            Timber.e("Erro to send Broadcast ON NEW SIM DETECTED");
        }
    }

    /**
     * Never returns null; the result is empty when the device reports no IMSI. A first pass builds
     * a Boolean list parallel to the device IMSIs, and a second collects the false ones, with the
     * index logged as the slot ID. Example: device [A, B] and saved Sims [A] give checks [true,
     * false] and result [B].
     */
    private static List<String> isNewSim(SIMInfo simDetected) {
		List<String> imsiListInDevice = simDetected.getListOfImsiInDevice();
        List<String> listOfNewImsiSim = new ArrayList<>();
        List<Boolean> checkListDevicesImsiRegistered = new ArrayList<>();

        if (imsiListInDevice != null && !imsiListInDevice.isEmpty()) {//We have some IMSI on the device?

            for (int i = 0; i < imsiListInDevice.size(); i++) {
                checkListDevicesImsiRegistered.add(isDeviceImsiRegisteredByTheUser(imsiListInDevice.get(i)));
            }

            for (int i = 0; i < checkListDevicesImsiRegistered.size(); i++) {
                if (!checkListDevicesImsiRegistered.get(i)) {//NEW SIM Found
                    Timber.d("SIM Slot ID %s is new, with imsi = %s", i, imsiListInDevice.get(i));
                    listOfNewImsiSim.add(imsiListInDevice.get(i));
                } else {
                    Timber.d("SIM Slot ID %s Not new", i);
                }
            }
        } else {
			Timber.w("No sim imsi obtained");
		}

        return listOfNewImsiSim;
    }

	/**
	 * Scans all saved Sims and stops at the first match; with no saved Sims every device IMSI
	 * counts as new. TextUtils.equals treats two nulls as equal, so a null device IMSI matches a
	 * saved Sim whose IMSI is null.
	 */
	private static boolean isDeviceImsiRegisteredByTheUser(String imsiDevice) {
		boolean isThisImsiRegisteredByTheUser = false;
		List<Sim> simUserInsertedList = Sim.getAll();
		if (simUserInsertedList != null && !simUserInsertedList.isEmpty()) {//Has the user registered any SIM?
			int i = 0;
			while (i < simUserInsertedList.size() && !isThisImsiRegisteredByTheUser) {
				String imsiRegistered = simUserInsertedList.get(i).getImsi();

				if (TextUtils.equals(imsiRegistered, imsiDevice)) {
					Timber.d("imsiDevice: %s EQUALS TO Imsi: %s", imsiDevice, imsiRegistered);
					isThisImsiRegisteredByTheUser = true;
				} else {
					Timber.d("imsiDevice: %s NOT EQUALS Imsi: %s", imsiDevice, imsiRegistered);
				}
				i++;
			}
		}
		return isThisImsiRegisteredByTheUser;
	}

	/**
	 * Only two states are written here, so any non-ready outcome is recorded as unplugged.
	 */
	private void saveStateOfSim(Preferences preferences, boolean isSimStateLoaded) {
        Timber.d("saveStateOfSim, isSimStateLoaded? %s", isSimStateLoaded);
        if (isSimStateLoaded){
            preferences.setLastStateOfSimReady();
        } else {
            preferences.setLastStateOfSimUnplugged();
        }
    }

    private void saveStateOfTelephony(Preferences preferences, boolean isTelephonyServiceAvailable) {
        Timber.d("saveStateOfTelephony, isTelephonyServiceAvailable? %s", isTelephonyServiceAvailable);
        if (isTelephonyServiceAvailable) {
            preferences.setLastStateOfTelephonyServiceReady();
        } else {
            preferences.setLastStateOfTelephonyServiceDisconnected();
        }
    }

    /**
     * True only when both inputs are true; the other branches differ only in the warning they log.
     */
    private boolean isSimInsertAndTelephonyAvailable(boolean isSimInsert, boolean isTelephonyAvailable) {
        boolean isSimInsertAndTelephonyAvailable = false;
        if (isSimInsert && isTelephonyAvailable){
            Timber.i("is Sim State Loaded and Telephony service available :)");
            isSimInsertAndTelephonyAvailable = true;
        } else if (!isSimInsert && !isTelephonyAvailable){
            Timber.w("NOT Sim Insert  AND Telephony service unavailable :(");
            isSimInsertAndTelephonyAvailable = false;
        } else if (!isSimInsert){
            Timber.w("NOT Sim Insert :(");
            isSimInsertAndTelephonyAvailable = false;
        } else if (!isTelephonyAvailable){
            Timber.w("Telephony service unavailable :(");
            isSimInsertAndTelephonyAvailable = false;
        }
        return isSimInsertAndTelephonyAvailable;
    }

	private boolean isPhoneStateChange(Intent intent) {
        boolean isPhoneStateChange = false;
        if (intent != null && intent.getAction().equalsIgnoreCase(ANDROID_ACTION_PHONE_STATE)){
            isPhoneStateChange = true;
        }
		return isPhoneStateChange;
	}

    private boolean isTelephonyServiceChange(String action) {
        boolean isTelephonyServiceChange = false;
        if (TextUtils.equals(action, ANDROID_ACTION_SERVICE_STATE)){
            Timber.d("Is TELEPHONY SERVICE CHANGED android action!");
            isTelephonyServiceChange = true;
        }
        return isTelephonyServiceChange;
    }

    private boolean isSimStateChanged(String action) {
        boolean isSimStateChanged = false;
        if (TextUtils.equals(action, ANDROID_ACTION_SIM_STATE_CHANGED)){
            Timber.d("Is SIM STATE CHANGED android action!");
            isSimStateChanged = true;
        }
        return isSimStateChanged;
    }

    /**
     * With an ss extra, the result is true only for LOADED or READY and only while the saved SIM
     * state is ready, unplugged or unavailable; any other value, such as ABSENT, gives false.
     * Without the extra, for example on a SERVICE_STATE broadcast, the saved ready flag is
     * returned.
     */
    private boolean isSimStateChangeToLoadedOrReady(Bundle extras, Preferences preferences) {
        boolean isSimStateChangeToLoadedOrReady = false;
        if (extras != null && !extras.isEmpty() && extras.containsKey(SIM_STATE_KEY)){
            //Receive SIM changes state
            if (extras.getString(SIM_STATE_KEY).equalsIgnoreCase(SimStates.LOADED) || extras.getString(SIM_STATE_KEY).equalsIgnoreCase(SimStates.READY)){
                Timber.d("Receive SIM state Ready or loaded");
                //Check if it is a correct ACTION of the user (Not previous state)
                if (preferences.isLastStateOfSimReady() || preferences.isLastStateOfSimUnplugged() || preferences.isLastStateOfSimUnavailable()){
                    isSimStateChangeToLoadedOrReady = true;
                }
            } else {
                Timber.d("Receive SIM state NOT Ready or loaded STATE = %s", extras.getString(SIM_STATE_KEY));
            }
        } else {
            Timber.d("Load last sim state from preferences...");
            isSimStateChangeToLoadedOrReady = preferences.isLastStateOfSimReady();
        }

        if (isSimStateChangeToLoadedOrReady){
            Timber.i("is Sim State Change to Loaded :)");
        } else {
            Timber.w("NOT Sim State change to Loaded :(");
        }

        return isSimStateChangeToLoadedOrReady;
    }

    /**
     * A present radioTechnology of 0 or below gives false without reading Preferences. A positive
     * value such as 14 gives true only when the saved telephony state is ready, disconnected or
     * unavailable. A missing key falls back to the saved ready flag.
     */
    private boolean isTelephonyServiceChangeToAvailable(Bundle extras, Preferences preferences) {
        boolean isTelephonyServiceChangeToAvailable = false;
        //This intent has a default value called "radioTechnology" indicating if it is available or not
        if (extras != null && !extras.isEmpty() && extras.containsKey(RADIO_TECHNOLOGY_KEY)) {
            //Telephony service available
            if (extras.getInt(RADIO_TECHNOLOGY_KEY) > RADIO_TECHNOLOGY_UNAVAILABLE) {
                Timber.d("Receive Telephony service state available");
                //Check if it is a correct ACTION of the user (Not previous state)
                if (preferences.isLastTelephonyServiceStateReady() || preferences.isLastTelephonyServiceStateDisconnected() || preferences.isLastTelephonyServiceStateUnavailable()) {
                    isTelephonyServiceChangeToAvailable = true;
                }
            }
        } else {
            Timber.d("Load last telephony service state from preferences...");
            isTelephonyServiceChangeToAvailable = preferences.isLastTelephonyServiceStateReady();
        }
        if (isTelephonyServiceChangeToAvailable){
            Timber.i("is Telephony service Change to available :)");
        } else {
            Timber.w("is Telephony service NOT change to available :(");
        }
        return isTelephonyServiceChangeToAvailable;
    }

	/**
	 * Logs every extra key and value of a bundle, or "no extras" for null.
	 */
	private void showInLogcatAllIntentInfoExtras(Bundle extras) {
		if (extras != null) {
			Set<String> keySet = extras.keySet();
			for (String key : keySet) {
				Timber.d("key [%s]: %s", key, extras.get(key));
			}
		} else {
			Timber.d("no extras");
		}
	}
}
