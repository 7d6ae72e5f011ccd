/*
 * Keeps app state in one private SharedPreferences file behind a lazily created shared instance,
 * with typed getters and setters for each value. Values cover first use, login, SIM and
 * telephony-service state, SMS verification, app-open counts and cached account and common data.
 * Each value is stored under a name from Key and read back with its own default when the key is
 * absent, so removing a key and never writing it look the same to callers. Several states are
 * stored as ints where the absent default of -1 acts as a third "unavailable" or "unset" state
 * beside 1 and 0. Account and common data are stored as JSON strings and parsed when read; every
 * writer but the two filter-change ones uses commit().
 */
package com.zalrobex.tutarifa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrobex.tutarifa.models.CommonData;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.models.mappers.WeplanAccountFromJsonObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Wrapper around the SharedPreferences file named by PREFERENCE_FILE_NAME; obtain it through
 * getInstance, since the constructor is private.
 */
public class Preferences {

    /**
     * Name passed to getSharedPreferences, so every instance reads and writes the same on-disk
     * file.
     */
    public static final String PREFERENCE_FILE_NAME = "weplan";
    public static final String ACCOUNT_TAXES = "tax";

    private static final int COUNT_APP_OPEN_DEFAULT = 0;
    private static final int TOTAL_CALLS_SMS_COMPARISON_DEFAULT = 0;
    private static final int SMS_RETRIES_COUNTER_DEFAULT = 0;
    /**
     * Attempts start at 1 rather than 0 when nothing has been stored yet.
     */
    private static final int SHARED_ATTEMPTS_FOR_SEND_RANKING_RESULTS_DEFAULT = 1;
    /**
     * -1 is returned only when the SIM state key is absent; it is what isLastStateOfSimUnavailable
     * tests for and is kept apart from the stored values 1 (ready) and 0 (unplugged).
     */
    private static final int LAST_SIM_STATE_DEFAULT = -1;
    private static final int LAST_TELEPHONY_SERVICE_STATE_DEFAULT = -1;

    private static final long LAST_APP_OPEN_TIME_DEFAULT = 0;
    private static final long LAST_UPDATED_VERSION_DATE_DEFAULT = 0;
    private static final boolean IS_ALREADY_VOTE_DEFAULT = false;
    private static final boolean NEW_SIM_NOT_CONFIGURATED_DEFAULT = false;
    private static final boolean FIRST_USE_DEFAULT = true;
    private static final boolean ACCOUNT_LOGGED_DEFAULT = false;
    private static final boolean FILTER_CHANGE_DEFAULT = false;

    /**
     * Int encodings written by the setters below; together with the -1 defaults above they give
     * each of these three values three possible readings.
     */
    private static final int LAST_SIM_STATE_READY = 1;
    private static final int LAST_SIM_STATE_UNPLUGGED = 0;
    private static final int LAST_TELEPHONY_SERVICE_STATE_READY = 1;
    private static final int LAST_TELEPHONY_SERVICE_STATE_DISCONNECTED = 0;
    private static final int IS_MESSAGE_CHANGED_SIM_SHOW = 1;
    private static final int IS_MESSAGE_CHANGED_SIM_NOT_SHOW = 0;
    private static final int IS_MESSAGE_CHANGED_SIM_SHOW_UNSET = -1;

    /**
     * A null default means getLastAccessApp returns null, not an empty string, when nothing was
     * stored.
     */
    private static final String LAST_ACCESS_DEFAULT = null;
    private static final String LAST_APP_OPEN_DEFAULT = "";
    private static final String LOGIN_DETECT_PREVIOUS_NUMBER_ON_OTHER_SIM_DEFAULT = "";
    private static final String LAST_PHONE_NUMBER_TO_SMS_VERIFY_DEFAULT = "";
    /**
     * TextUtils.isEmpty treats this null default and an empty string alike, so both skip parsing
     * in getLastCommonDataSended.
     */
    private static final String COMMON_DATA_DEFAULT = null;

    /**
     * Stored key names. Renaming a string here makes existing saved values unreachable, because
     * reads would then fall back to their defaults.
     */
    private static final class Key {

        private static final String TOTAL_CALLS_SMS_COMPARISON = "totalCallsSmsComparison";
        private static final String FIRST_USE = "FirstUse";
        private static final String COUNT_APP_OPEN = "countAppOpen";
        private static final String COMMON_DATA = "commonData";
        private static final String LAST_ACCESS = "apkLastAccess";
        private static final String LAST_UPDATED_VERSION_DATE = "lastUpdatedVersionsDate";
        private static final String IS_ALREADY_VOTE = "isAlreadyVote";
        private static final String ACCOUNT_LOGGED = "al";
        private static final String LAST_SIM_STATE = "lastSimState";
        private static final String LAST_TELEPHONY_SERVICE_STATE = "lastTelephonyServiceState";
        private static final String NEW_SIM_NOT_CONFIGURATED = "newSimNotConfigurated";
        private static final String IS_MESSAGE_CHANGED_SIM_SHOW = "isMessageChangedSimShow";
        private static final String WEPLAN_ACCOUNT_IN_PREFERENCES = "weplanAccount";
        private static final String LOGIN_DETECT_PREVIOUS_NUMBER_ON_OTHER_SIM = "loginDetectPreviousNumberOnOtherSim";
        private static final String LAST_APP_OPEN = "lastAppOpen";
        private static final String LAST_APP_OPEN_TIME = "lastAppOpenMillis";
        private static final String SHARED_ATTEMPTS_FOR_SEND_RANKING_RESULTS = "sendRankingResultsAttempts";
        private static final String LAST_PHONE_NUMBER_TO_SMS_VERIFY = "lastPhoneNumberToSMSVerify";
        private static final String SMS_RETRIES_COUNTER = "smsRetries";
        private static final String IS_DIALOG_COUNTRY_NOT_SUPPORTED_ALREADY_SHOW = "countryInWeplanDialogShown";
        private static final String FILTER_CHANGE = "key_filter_change";
    }

    private static final class Default {
        private static final boolean IN_WEPLAN_DIALOG_SHOWN = false;
    }

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static Preferences instance;
    private SharedPreferences preferences;

    private Preferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static Preferences getInstance(Context context) {
        if (instance == null) {
            instance
                    = new Preferences(context);
        }
        return instance;
    }



    // ==============================
    //          BUSINESS LOGIC
    // ==============================

    public static WeplanAccount getWeplanAccountFromPreferences(Preferences preferences) {
        String weplanAccountString = preferences.getWeplanAccountJSONFormatAndRemoveIt();
        WeplanAccount weplanAccount = null;

        // A missing key yields the "" default, which skips parsing and returns null.
        if (!TextUtils.isEmpty(weplanAccountString)) {
            try {
                JSONObject jsonWeplanAccount = new JSONObject(weplanAccountString);
                weplanAccount = new WeplanAccountFromJsonObject().map(jsonWeplanAccount);
                // Re-saved only after both the JSONObject parse and the mapping succeed. On a
                // JSONException the entry stays deleted and null is returned, so a malformed
                // string is dropped after one failed read.
                preferences.saveWeplanAccountJSONFormat(weplanAccountString);

            } catch (JSONException e) {
                Timber.e(e, "error to parse WeplanAccount from preferences");
            }
        }

        return weplanAccount;
    }

    // ==============================
    //           EXTERNAL
    // ==============================

    public int getTotalCallsSmsComparison() {
        return preferences.getInt(Key.TOTAL_CALLS_SMS_COMPARISON, TOTAL_CALLS_SMS_COMPARISON_DEFAULT);
    }

    public void setTotalCallsSmsComparison(int totalCallsSmsComparison) {
        // commit() writes to disk synchronously before returning.
        preferences.edit().putInt(Key.TOTAL_CALLS_SMS_COMPARISON, totalCallsSmsComparison).commit();
    }

    public boolean isFirstUse() {
        return preferences.getBoolean(Key.FIRST_USE, FIRST_USE_DEFAULT);
    }

    public void setNotFirstUse() {
        preferences.edit().putBoolean(Key.FIRST_USE, false).commit();
    }

    public String getLastAccessApp() {
        return preferences.getString(Key.LAST_ACCESS, LAST_ACCESS_DEFAULT);
    }

    public void setLastAccessApp(String lastAccess) {
        preferences.edit().putString(Key.LAST_ACCESS, lastAccess).commit();
    }

    public long getLastUpdatedVersionsDate() {
        return preferences.getLong(Key.LAST_UPDATED_VERSION_DATE, LAST_UPDATED_VERSION_DATE_DEFAULT);
    }

    public void setLastUpdatedVersionsDate(long lastUpdatedVersionsDate) {
        preferences.edit().putLong(Key.LAST_UPDATED_VERSION_DATE, lastUpdatedVersionsDate).commit();
    }

    public boolean isAccountLogged() {
        return preferences.getBoolean(Key.ACCOUNT_LOGGED, ACCOUNT_LOGGED_DEFAULT);
    }

    public void setNotAccountLogged() {
        preferences.edit().putBoolean(Key.ACCOUNT_LOGGED, false).commit();
    }

    public void setAccountLogged() {
        preferences.edit().putBoolean(Key.ACCOUNT_LOGGED, true).commit();
    }

    public void setNotFirstCloseApp() {
        // Uses an inline key string rather than one from Key; no method here reads it.
        preferences.edit().putBoolean("firstCloseApp", false).commit();
    }

    public boolean isLastStateOfSimUnavailable() {
        // Example: on a fresh install getLastStateOfSim returns the -1 default, so this returns
        // true while the ready and unplugged checks both return false.
        boolean isLastStateOfSimUnavailable = false;
        if (getLastStateOfSim() == LAST_SIM_STATE_DEFAULT) {
            isLastStateOfSimUnavailable = true;
        }
        return isLastStateOfSimUnavailable;
    }

    public boolean isLastStateOfSimReady() {
        boolean isLastStateOfSimReady = false;
        if (getLastStateOfSim() == LAST_SIM_STATE_READY) {
            isLastStateOfSimReady = true;
        }
        return isLastStateOfSimReady;
    }

    public void setLastStateOfSimUnplugged() {
        preferences.edit().putInt(Key.LAST_SIM_STATE, LAST_SIM_STATE_UNPLUGGED).commit();
    }

    public boolean isLastStateOfSimUnplugged() {
        boolean isLastStateOfSimUnplugged = false;
        if (getLastStateOfSim() == LAST_SIM_STATE_UNPLUGGED) {
            isLastStateOfSimUnplugged = true;
        }
        return isLastStateOfSimUnplugged;
    }

    public void setLastStateOfSimReady() {
        preferences.edit().putInt(Key.LAST_SIM_STATE, LAST_SIM_STATE_READY).commit();
    }

    /**
     * Shared by the three SIM checks; the key holds 1 after setLastStateOfSimReady, 0 after
     * setLastStateOfSimUnplugged, and reads as -1 if never written.
     */
    private int getLastStateOfSim() {
        return preferences.getInt(Key.LAST_SIM_STATE, LAST_SIM_STATE_DEFAULT);
    }

    public boolean isLastTelephonyServiceStateDisconnected() {
        boolean isLastTelephonyServiceStateDisconnected = false;
        // The telephony service state uses the same encoding as the SIM state: 0 disconnected, 1
        // ready, -1 never written.
        if (getLastStateOfTelephonyService() == LAST_TELEPHONY_SERVICE_STATE_DISCONNECTED) {
            isLastTelephonyServiceStateDisconnected = true;
        }
        return isLastTelephonyServiceStateDisconnected;
    }

    public boolean isLastTelephonyServiceStateReady() {
        boolean isLastTelephonyServiceStateReady = false;
        if (getLastStateOfTelephonyService() == LAST_TELEPHONY_SERVICE_STATE_READY) {
            isLastTelephonyServiceStateReady = true;
        }
        return isLastTelephonyServiceStateReady;
    }

    public boolean isLastTelephonyServiceStateUnavailable() {
        boolean isLastTelephonyServiceStateUnavailable = false;
        if (getLastStateOfTelephonyService() == LAST_TELEPHONY_SERVICE_STATE_DEFAULT) {
            isLastTelephonyServiceStateUnavailable = true;
        }
        return isLastTelephonyServiceStateUnavailable;
    }

    public void setLastStateOfTelephonyServiceDisconnected() {
        preferences.edit().putInt(Key.LAST_TELEPHONY_SERVICE_STATE, LAST_TELEPHONY_SERVICE_STATE_DISCONNECTED).commit();
    }

    public void setLastStateOfTelephonyServiceReady() {
        preferences.edit().putInt(Key.LAST_TELEPHONY_SERVICE_STATE, LAST_TELEPHONY_SERVICE_STATE_READY).commit();
    }

    private int getLastStateOfTelephonyService() {
        return preferences.getInt(Key.LAST_TELEPHONY_SERVICE_STATE, LAST_TELEPHONY_SERVICE_STATE_DEFAULT);
    }

    public boolean isNewSimNotConfigurated() {
        return preferences.getBoolean(Key.NEW_SIM_NOT_CONFIGURATED, NEW_SIM_NOT_CONFIGURATED_DEFAULT);
    }

    public void setNewSimNotConfigurated() {
        preferences.edit().putBoolean(Key.NEW_SIM_NOT_CONFIGURATED, true).commit();
    }

    /**
     * Removing the key makes isNewSimNotConfigurated fall back to false, the same as never having
     * been set.
     */
    public void cleanNewSimNotConfigurated() {
        preferences.edit().remove(Key.NEW_SIM_NOT_CONFIGURATED).commit();
    }

    /**
     * Exactly one of the three message checks is true for any stored value of 1, 0 or -1.
     */
    public boolean isMessageChangedSimShowed() {
        boolean isMessageChangedSimShowed = false;
        if (isMessageChangedSimShow() == IS_MESSAGE_CHANGED_SIM_SHOW) {
            isMessageChangedSimShowed = true;
        }
        return isMessageChangedSimShowed;
    }

    public boolean isMessageChangedSimNotShowed() {
        boolean isMessageChangedSimNotShowed = false;
        if (isMessageChangedSimShow() == IS_MESSAGE_CHANGED_SIM_NOT_SHOW) {
            isMessageChangedSimNotShowed = true;
        }
        return isMessageChangedSimNotShowed;
    }

    public boolean isMessageChangedSimUnset() {
        boolean isMessageChangedSimUnset = false;
        if (isMessageChangedSimShow() == IS_MESSAGE_CHANGED_SIM_SHOW_UNSET) {
            isMessageChangedSimUnset = true;
        }
        return isMessageChangedSimUnset;
    }

    /**
     * Despite its name, returns the raw int (1 show, 0 not show, -1 unset) that the three public
     * checks compare against.
     */
    private int isMessageChangedSimShow() {
        return preferences.getInt(Key.IS_MESSAGE_CHANGED_SIM_SHOW, IS_MESSAGE_CHANGED_SIM_SHOW_UNSET);
    }

    public void setMessageChangedSimToShow() {
        preferences.edit().putInt(Key.IS_MESSAGE_CHANGED_SIM_SHOW, IS_MESSAGE_CHANGED_SIM_SHOW).commit();
    }

    public void setMessageChangedSimToNotShow() {
        preferences.edit().putInt(Key.IS_MESSAGE_CHANGED_SIM_SHOW, IS_MESSAGE_CHANGED_SIM_NOT_SHOW).commit();
    }

    public String getNumberDetectedOnLoginWithOtherSIM() {
        return preferences.getString(Key.LOGIN_DETECT_PREVIOUS_NUMBER_ON_OTHER_SIM, LOGIN_DETECT_PREVIOUS_NUMBER_ON_OTHER_SIM_DEFAULT);
    }

    public void setNumberDetectedOnLoginWithOtherSIM(String phoneNumber) {
        preferences.edit().putString(Key.LOGIN_DETECT_PREVIOUS_NUMBER_ON_OTHER_SIM, phoneNumber).commit();
    }

    /**
     * After removal, the getter returns the "" default.
     */
    public void cleanNumberDetectedOnLoginWithOtherSIM() {
        preferences.edit().remove(Key.LOGIN_DETECT_PREVIOUS_NUMBER_ON_OTHER_SIM).commit();
    }

    /**
     * Removal returns the value to -1, so isMessageChangedSimUnset becomes true again.
     */
    public void cleanMessageChangedSimShow() {
        preferences.edit().remove(Key.IS_MESSAGE_CHANGED_SIM_SHOW).commit();
    }

    public void saveWeplanAccountJSONFormat(String weplanAccountInJson) {
        preferences.edit()
                .putString(Key.WEPLAN_ACCOUNT_IN_PREFERENCES, weplanAccountInJson).commit();
    }

    /**
     * Returns "" when nothing is stored. The remove runs regardless, so a second call returns ""
     * unless something saves the account again in between.
     */
    public String getWeplanAccountJSONFormatAndRemoveIt() {
        String weplanAccountInJson =
                preferences.getString(Key.WEPLAN_ACCOUNT_IN_PREFERENCES, "");
        preferences.edit().remove(Key.WEPLAN_ACCOUNT_IN_PREFERENCES).commit();
        return weplanAccountInJson;
    }

    /**
     * Removes the same key as resetPhoneNumberAlreadySMSVerificationSended, so the two have the
     * same effect.
     */
    public void cleanLastPhoneNumberToverify() {
        preferences.edit().remove(Key.LAST_PHONE_NUMBER_TO_SMS_VERIFY).commit();
    }

    public String getLastAppMonitorOpen() {
        return preferences.getString(Key.LAST_APP_OPEN, LAST_APP_OPEN_DEFAULT);
    }

    public void setLastAppMonitorOpen(String packageName) {
        preferences.edit().putString(Key.LAST_APP_OPEN, packageName).commit();
    }

    public long getLastAppMonitorOpenMillis() {
        // Returns 0 when no open time has been recorded.
        return preferences.getLong(Key.LAST_APP_OPEN_TIME, LAST_APP_OPEN_TIME_DEFAULT);
    }

    public void setLastAppMonitorOpenMillis(long millis) {
        preferences.edit().putLong(Key.LAST_APP_OPEN_TIME, millis).commit();
    }

    public int getSharedAttempsForSendRankingResult() {
        return preferences.getInt(Key.SHARED_ATTEMPTS_FOR_SEND_RANKING_RESULTS, SHARED_ATTEMPTS_FOR_SEND_RANKING_RESULTS_DEFAULT);
    }

    public void setSharedAttempsForSendRankingResult(int attemps) {
        preferences.edit().putInt(Key.SHARED_ATTEMPTS_FOR_SEND_RANKING_RESULTS, attemps).commit();
    }

    public void resetSMSRetriesCounter() {
        // Writes 0 explicitly rather than removing the key; getSMSRetriesCounter reads 0 either
        // way.
        preferences.edit().putInt(Key.SMS_RETRIES_COUNTER, SMS_RETRIES_COUNTER_DEFAULT).commit();
    }

    public void increaseSMSRetryCounter() {
        // Read, increment and write happen as separate steps. Example: with no stored value the
        // read gives 0 and 1 is written; a second call reads 1 and writes 2.
        int retries = preferences.getInt(Key.SMS_RETRIES_COUNTER, SMS_RETRIES_COUNTER_DEFAULT);
        retries++;
        preferences.edit().putInt(Key.SMS_RETRIES_COUNTER, retries).commit();
    }

    public int getSMSRetriesCounter() {
        return preferences.getInt(Key.SMS_RETRIES_COUNTER, SMS_RETRIES_COUNTER_DEFAULT);
    }

    public void resetPhoneNumberAlreadySMSVerificationSended() {
        preferences.edit().remove(Key.LAST_PHONE_NUMBER_TO_SMS_VERIFY).commit();
    }

    public String getPhoneNumberAlreadySMSVerificationSended() {
        return preferences.getString(Key.LAST_PHONE_NUMBER_TO_SMS_VERIFY, LAST_PHONE_NUMBER_TO_SMS_VERIFY_DEFAULT);
    }

    public void setPhoneNumberAlreadySMSVerificationSended(String phoneNumber) {
        preferences.edit().putString(Key.LAST_PHONE_NUMBER_TO_SMS_VERIFY, phoneNumber).commit();
    }

    public int getCountOpenApp() {
        return preferences.getInt(Key.COUNT_APP_OPEN, COUNT_APP_OPEN_DEFAULT);
    }

    public void addCountOpenApp() {
        // Same pattern as the SMS counter: with the key absent, getCountOpenApp gives 0 and 1 is
        // stored.
        int count = getCountOpenApp() + 1;
        preferences.edit().putInt(Key.COUNT_APP_OPEN, count).commit();
    }

    public void resetCountOpenApp() {
        // Removing the key makes getCountOpenApp read 0 again.
        preferences.edit().remove(Key.COUNT_APP_OPEN).commit();
    }

    public boolean isAlreadyVote() {
        return preferences.getBoolean(Key.IS_ALREADY_VOTE, IS_ALREADY_VOTE_DEFAULT);
    }

    public void setAlreadyVote() {
        preferences.edit().putBoolean(Key.IS_ALREADY_VOTE, true).commit();
    }

    /**
     * If commonData is null, the NullPointerException from toJSONObject is caught and logged.
     * Then, as on a JSONException, nothing is written and any earlier stored value stays.
     */
    public void saveCommonData(CommonData commonData) {

        try {
            String commonDataJsonString = commonData.toJSONObject().toString();

            preferences.edit().putString(Key.COMMON_DATA, commonDataJsonString).commit();
            // Logs the full serialized JSON at debug level.
            Timber.d("saveCommonData: %s", commonDataJsonString);
        } catch (JSONException e) {
            Timber.e(e, "CommonData error to get JSON");
        } catch (NullPointerException e) {
            Timber.e(e, "CommonData is null");
        }
    }

    /**
     * Saved through CommonData.toJSONObject but read back with Gson. Gson fills fields by matching
     * JSON keys to field names, so only keys that match are restored; unmatched keys are skipped.
     */
    public CommonData getLastCommonDataSended() {
        CommonData commonData = null;
        String commonDataString = preferences.getString(Key.COMMON_DATA, COMMON_DATA_DEFAULT);

        if (!TextUtils.isEmpty(commonDataString)) {
            Timber.d("getLastCommonDataSended: %s", commonDataString);
            try {
                // On either caught exception the error is logged and null is returned, the same
                // result as when nothing is stored.
                commonData = new Gson().fromJson(commonDataString, CommonData.class);

            } catch (JsonSyntaxException e) {
                Timber.e(e, "CommonData error to parse JSON");
            } catch (Exception e) {
                Timber.e(e, "CommonData error to get from preferences");
            }
        }
        return commonData;
    }

    public boolean isDialogCountryNotSupportedAlreadyShow() {
        // The key name and the Default constant name differ from the method name, but all refer to
        // the same flag; it reads false until setInWeplanDialogShown runs.
        return preferences.getBoolean(Key.IS_DIALOG_COUNTRY_NOT_SUPPORTED_ALREADY_SHOW, Default.IN_WEPLAN_DIALOG_SHOWN);
    }

    public void setInWeplanDialogShown() {
        preferences.edit().putBoolean(Key.IS_DIALOG_COUNTRY_NOT_SUPPORTED_ALREADY_SHOW, true).commit();
    }

    public boolean isFilterChange() {
        return preferences.getBoolean(Key.FILTER_CHANGE, FILTER_CHANGE_DEFAULT);
    }

    public void setFilterChange(){
        // apply() updates the in-memory value at once and writes to disk in the background, so
        // isFilterChange sees the change straight away.
        preferences.edit().putBoolean(Key.FILTER_CHANGE,true).apply();
    }

    public void resetFilterChange(){
        // After removal, isFilterChange falls back to false.
        preferences.edit().remove(Key.FILTER_CHANGE).apply();
    }

}
