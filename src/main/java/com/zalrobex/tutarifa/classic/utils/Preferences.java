/*
 * Keeps the app's small persistent settings and flags as key/value pairs in one private
 * SharedPreferences file, reached through a lazily created singleton. Each getter reads one key
 * with a fixed fallback, so it can be called before anything was ever stored, and each setter
 * writes through edit().apply(), which updates the in-memory map at once and writes to disk in the
 * background. Several settings are small state machines stored as ints, where -1 means the key is
 * absent, and public predicates compare the stored int with named constants. Structured data is
 * kept as JSON strings: custom plan answers and account data are passed in already serialized,
 * while CommonData is written with its own toJSONObject and read back with Gson.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.CommonData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.json.JSONException;

import timber.log.Timber;

public class Preferences {

    /**
     * All keys of this class live in this one file, so changing this name makes every getter fall
     * back to its default.
     */
    public static final String PREFERENCE_FILE_NAME = "weplan";

    /**
     * Set on the first getInstance call and kept in a static field for the life of the process;
     * every caller shares it.
     */
    private static Preferences instance;
    private SharedPreferences preferences;

    /**
     * Declared as int but passed to getLong, so it widens to 0L; a comparison date of 0 therefore
     * means none was stored.
     */
    private static final int LAST_COMPARISON_DATE_DEFAULT = 0;

    /**
     * With a null fallback, getLastAccessApp returns null until setLastAccessApp runs, so callers
     * must handle null.
     */
    private static final String LAST_ACCESS_DEFAULT = null;
    private static final float COMPARISON_QUOTA_DEFAULT = 0.0f;
    /**
     * The billing day falls back to 1 when never set, not to 0.
     */
    private static final int COMPARISON_BILLING_DAY_DEFAULT = 1;

    private static final String LAST_APP_OPEN_DEFAULT = Default.EMPTY;
    private static final long LAST_APP_OPEN_TIME_DEFAULT = 0;
    private static final String COMMON_DATA_DEFAULT = null;

    private static final boolean FIRST_USE_DEFAULT = true;
    private static final boolean IS_ALREADY_VOTE_DEFAULT = false;
    private static final boolean CANCEL_CHANGE_SIM_BY_USER_DEFAULT = false;
    private static final boolean NEW_SIM_NOT_CONFIGURATED_DEFAULT = false;


    private static final int COUNT_APP_OPEN_DEFAULT = 0;
    private static final boolean FILTER_CHANGE_DEFAULT = false;
    /**
     * SIM state encoding: -1 when the key is absent, 0 after setLastStateOfSimUnplugged, 1 after
     * setLastStateOfSimReady; the setters write only 0 or 1, so exactly one of the three
     * predicates is true.
     */
    private static final int LAST_SIM_STATE_DEFAULT = -1;
    private static final int LAST_SIM_STATE_UNPLUGGED = 0;
    private static final int LAST_SIM_STATE_READY = 1;

    /**
     * Telephony service state follows the same scheme as the SIM state: 1 ready, 0 disconnected,
     * -1 when nothing was written.
     */
    private static final int LAST_TELEPHONY_SERVICE_STATE_READY = 1;
    private static final int LAST_TELEPHONY_SERVICE_STATE_DISCONNECTED = 0;
    private static final int LAST_TELEPHONY_SERVICE_STATE_DEFAULT = -1;

    private static final String LAST_PHONE_NUMBER_TO_SMS_VERIFY_DEFAULT = Default.EMPTY;
    private static final String LOGIN_DETECT_PREVIOUS_NUMBER_ON_OTHER_SIM_DEFAULT = Default.EMPTY;
    private static final boolean ACCOUNT_LOGGED_DEFAULT = false;

    private static final long LAST_TRAFFIC_SNAPSHOT_DEFAULT = 0;
    private static final long LAST_UPDATED_VERSION_DATE_DEFAULT = 0L;
    /**
     * Another int default used with getLong, so a version check date of 0L means no check was
     * recorded.
     */
    private static final int LAST_APP_VERSION_CHECK_DATE_DEFAULT = 0;

    private static final boolean COMPARISON_TUTORIAL_VISITED_DEFAULT = false;

    /**
     * Tri-state for the changed-SIM message: 1 show, 0 do not show, -1 absent, including after
     * cleanMessageChangedSimShow removes the key.
     */
    private static final int IS_MESSAGE_CHANGED_SIM_SHOW = 1;
    private static final int IS_MESSAGE_CHANGED_SIM_NOT_SHOW = 0;
    private static final int IS_MESSAGE_CHANGED_SIM_SHOW_UNSET = -1;

    private static final int SMS_RETRIES_COUNTER_DEFAULT = 0;

    /**
     * The ranking attempts counter starts at 1, and the reset method writes 1 back rather than 0
     * or removing the key.
     */
    private static final int SHARED_ATTEMPTS_FOR_SEND_RANKING_RESULTS_DEFAULT = 1;

    private static final int TOTAL_CALLS_SMS_COMPARISON_DEFAULT = 0;

    public static final String ACCOUNT_TAXES = "tax";

    /**
     * Key strings are what is stored on disk; editing a value here orphans data saved under the
     * old string, and the getter then returns its default.
     */
    private static class Key {

        private static final String LAST_SIM_STATE = "lastSimState";
        private static final String LAST_TELEPHONY_SERVICE_STATE = "lastTelephonyServiceState";

        private static final String LAST_APP_OPEN = "lastAppOpen";
        private static final String LAST_APP_OPEN_TIME = "lastAppOpenMillis";

        private static final String COMMON_DATA = "commonData";

        private static final String LAST_ACCESS = "apkLastAccess";
        private static final String APP_VERSION_REQUIRED = "appVersionRequired";
        private static final String FIRST_USE = "FirstUse";
        private static final String IS_ALREADY_VOTE = "isAlreadyVote";
        private static final String FILTER_CHANGE = "key_filter_change";

        private static final String COUNT_APP_OPEN = "countAppOpen";

        private static final String APP_LAST_VERSION = "appLastVersion";
        private static final String IS_DIALOG_COUNTRY_NOT_SUPPORTED_ALREADY_SHOW = "countryInWeplanDialogShown";

        private static final String MAIN_CUSTOM_PLAN_QUESTION_LIST = "mainCustomPlanQuestionList";
        private static final String FINAL_STEP_CUSTOM_PLAN_QUESTION_LIST = "finalStepCustomPlanQuestionList";
        private static final String CALLS_CUSTOM_PLAN_QUESTION_LIST = "callsCustomPlanQuestionList";
        private static final String SMS_CUSTOM_PLAN_QUESTION_LIST = "smsCustomPlanQuestionList";
        private static final String INTERNET_CUSTOM_PLAN_QUESTION_LIST = "internetCustomPlanQuestionList";

        private static final String NEW_SIM_NOT_CONFIGURATED = "newSimNotConfigurated";

        /**
         * Keys for flags that are normally written a single time and then only read.
         */
        private static class Once {
            private static final String DATA_USAGE_SINCE_LAST_BOOT_SENT = "dataUsageSinceLastBoot";
            private static final String PLAN_ASSISTANT_OPENED = "planAssistantOpened";
            private static final String SHOW_NEW_COVERAGE_INFO_DIALOG = "showNewCoverageInfoDialog";
        }

        private static final String LAST_PHONE_NUMBER_TO_SMS_VERIFY = "lastPhoneNumberToSMSVerify";
        private static final String LOGIN_DETECT_PREVIOUS_NUMBER_ON_OTHER_SIM = "loginDetectPreviousNumberOnOtherSim";

        private static final String ACCOUNT_LOGGED = "al";
        private static final String LAST_APP_VERSION_CHECK_DATE = "lastVersionCheckDate";
        private static final String LAST_UPDATED_VERSION_DATE = "lastUpdatedVersionsDate";
        private static final String WEPLAN_ACCOUNT_IN_PREFERENCES = "weplanAccount";

        private static final String IS_MESSAGE_CHANGED_SIM_SHOW = "isMessageChangedSimShow";

        private static final String LAST_TRAFFIC_SNAPSHOT = "last_traffic_snapshot";
        private static final String USER_OPEN_NOTIFICATION_ACCESS_PERMISSION = "userOpenNotificationAccessPermission";
        private static final String LAST_WHATSAPP_CALL_STATE = "lastWhatsappCallState";
        private static final String COMPARISON_TUTORIAL_VISITED = "comparisonTutorialVisited";
        private static final String LAST_COMPARISON_DATE = "lastComparisonDate";
        private static final String COMPARISON_QUOTA = "comparisonQuota";
        private static final String COMPARISON_BILLING_DAY = "comparisonBillingDay";
        private static final String SMS_RETRIES_COUNTER = "smsRetries";
        private static final String SHOW_HOW_TO_OPEN_WHATSAPP_STATISTICS = "showHowToOpenWhatsAppStatistics";
        private static final String SHARED_ATTEMPTS_FOR_SEND_RANKING_RESULTS = "sendRankingResultsAttempts";
        private static final String TOTAL_CALLS_SMS_COMPARISON = "totalCallsSmsComparison";
    }

    private static class Default {
        private static final String EMPTY = "";
        private static final boolean IN_WEPLAN_DIALOG_SHOWN = false;
    }

    /**
     * The Context argument is used only on the first call; once the instance exists, later
     * contexts are ignored.
     */
    public static Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    private Preferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setLastAccessApp(String lastAccess) {
        preferences.edit().putString(Key.LAST_ACCESS, lastAccess).apply();
    }
    public String getLastAccessApp() {
        return preferences.getString(Key.LAST_ACCESS, LAST_ACCESS_DEFAULT);
    }

    public void setComparisonQuota(float comparisonQuota) {
        preferences.edit().putFloat(Key.COMPARISON_QUOTA, comparisonQuota).apply();
    }

    public float getComparisonQuota() {
        return preferences.getFloat(Key.COMPARISON_QUOTA, COMPARISON_QUOTA_DEFAULT);
    }

    public void setComparisonBillingDay(int comparisonBillingDay) {
        preferences.edit().putInt(Key.COMPARISON_BILLING_DAY, comparisonBillingDay).apply();
    }

    public int getComparisonBillingDay() {
        return preferences.getInt(Key.COMPARISON_BILLING_DAY, COMPARISON_BILLING_DAY_DEFAULT);
    }

    /**
     * Stores whatever string is passed as triplesName; the getter returns an empty string when
     * nothing was stored.
     */
    public void setLastAppMonitorOpen(String triplesName) {
        preferences.edit().putString(Key.LAST_APP_OPEN, triplesName).apply();
    }

    public String getLastAppMonitorOpen() {
        return preferences.getString(Key.LAST_APP_OPEN, LAST_APP_OPEN_DEFAULT);
    }

    /**
     * Paired with setLastAppMonitorOpen; the two keys are written by separate calls, so a caller
     * wanting both consistent must set both.
     */
    public void setLastAppMonitorOpenMillis(long millis) {
        preferences.edit().putLong(Key.LAST_APP_OPEN_TIME, millis).apply();
    }

    public long getLastAppMonitorOpenMillis() {
        return preferences.getLong(Key.LAST_APP_OPEN_TIME, LAST_APP_OPEN_TIME_DEFAULT);
    }

    /**
     * Returns -1 when no required version was ever stored, so any real version number compares
     * above it.
     */
    public int getAppVersionRequired() {
        return preferences.getInt(Key.APP_VERSION_REQUIRED, -1);
    }

    public void setAppVersionRequired(int value) {
        preferences.edit().putInt(Key.APP_VERSION_REQUIRED, value).apply();
    }

    /**
     * True until setNotFirstUse writes false; no method here writes true back, so the change is
     * permanent unless the file is cleared.
     */
    public boolean isFirstUse() {
        return preferences.getBoolean(Key.FIRST_USE, FIRST_USE_DEFAULT);
    }

    public void setNotFirstUse() {
        preferences.edit().putBoolean(Key.FIRST_USE, false).apply();
    }

    public boolean isAlreadyVote() {
        return preferences.getBoolean(Key.IS_ALREADY_VOTE, IS_ALREADY_VOTE_DEFAULT);
    }

    public void setAlreadyVote() {
        preferences.edit().putBoolean(Key.IS_ALREADY_VOTE, true).apply();
    }

    /**
     * Read back as false both before setFilterChange and after resetFilterChange, because the
     * reset removes the key and the default is false.
     */
    public boolean isFilterChange() {
        return preferences.getBoolean(Key.FILTER_CHANGE, FILTER_CHANGE_DEFAULT);
    }

    public void setFilterChange() {
        preferences.edit().putBoolean(Key.FILTER_CHANGE, true).apply();
    }

    public void resetFilterChange() {
        preferences.edit().remove(Key.FILTER_CHANGE).apply();
    }

    /**
     * Read-then-write in two steps: an absent counter reads as 0 and becomes 1, a stored 4 becomes
     * 5; because apply updates memory at once, back-to-back calls on one thread each see the
     * previous increment.
     */
    public void addCountOpenApp() {
        int count = getCountOpenApp() + 1;
        preferences.edit().putInt(Key.COUNT_APP_OPEN, count).apply();
    }

    public int getCountOpenApp() {
        return preferences.getInt(Key.COUNT_APP_OPEN, COUNT_APP_OPEN_DEFAULT);
    }

    /**
     * Removing the key makes getCountOpenApp return 0 again.
     */
    public void resetCountOpenApp() {
        preferences.edit().remove(Key.COUNT_APP_OPEN).apply();
    }

    public void setAppLastVersion(int total) {
        preferences.edit().putInt(Key.APP_LAST_VERSION, total).apply();
    }

    /**
     * -1 when no version was recorded, distinguishing a fresh install from any stored version
     * number.
     */
    public int getAppLastVersion() {
        return preferences.getInt(Key.APP_LAST_VERSION, -1);
    }

    /**
     * Reads the same key that setInWeplanDialogShown writes; false until that setter runs.
     */
    public boolean isDialogCountryNotSupportedAlreadyShow() {
        return preferences.getBoolean(Key.IS_DIALOG_COUNTRY_NOT_SUPPORTED_ALREADY_SHOW, Default.IN_WEPLAN_DIALOG_SHOWN);
    }

    public void setInWeplanDialogShown() {
        preferences.edit().putBoolean(Key.IS_DIALOG_COUNTRY_NOT_SUPPORTED_ALREADY_SHOW, true).apply();
    }

    /**
     * A null or empty JSON string is skipped with a warning, so the previously stored list stays
     * in place; only the clear methods erase it. The whole JSON is logged at debug level on
     * success.
     */
    private void saveQuestionListWithAnswers(String questionListKey, String customPlanQuestionListJson) {
        if (TextUtils.isEmpty(customPlanQuestionListJson)) {
            Timber.w("Nothing to save, customPlanQuestionListJson is empty");
            return;
        }

        try {
            preferences.edit().putString(questionListKey, customPlanQuestionListJson).apply();
            Timber.d("saveQuestionListWithAnswers: %s", customPlanQuestionListJson);
        } catch (NullPointerException e) {
            Timber.e(e, "Error to save saveQuestionListWithAnswers");
        }
    }

    /**
     * Each public save method below only binds one of the five question-list keys to this shared
     * helper.
     */
    public void saveMainQuestionListWithAnswers(String customPlanQuestionListJson) {
        saveQuestionListWithAnswers(Key.MAIN_CUSTOM_PLAN_QUESTION_LIST, customPlanQuestionListJson);
    }

    public void saveFinalStepQuestionListWithAnswers(String customPlanQuestionListJson) {
        saveQuestionListWithAnswers(Key.FINAL_STEP_CUSTOM_PLAN_QUESTION_LIST, customPlanQuestionListJson);
    }

    public void saveCallQuestionListWithAnswers(String customPlanQuestionListJson) {
        saveQuestionListWithAnswers(Key.CALLS_CUSTOM_PLAN_QUESTION_LIST, customPlanQuestionListJson);
    }

    public void saveSmsQuestionListWithAnswers(String customPlanQuestionListJson) {
        saveQuestionListWithAnswers(Key.SMS_CUSTOM_PLAN_QUESTION_LIST, customPlanQuestionListJson);
    }

    public void saveInternetQuestionListWithAnswers(String customPlanQuestionListJson) {
        saveQuestionListWithAnswers(Key.INTERNET_CUSTOM_PLAN_QUESTION_LIST, customPlanQuestionListJson);
    }

    /**
     * Each of these getters returns an empty string, not null, when nothing was saved for its key.
     */
    public String getMainQuestionListWithAnswers() {
        return preferences.getString(Key.MAIN_CUSTOM_PLAN_QUESTION_LIST, Default.EMPTY);
    }

    public String getFinalStepQuestionListWithAnswers() {
        return preferences.getString(Key.FINAL_STEP_CUSTOM_PLAN_QUESTION_LIST, Default.EMPTY);
    }

    public String getCallQuestionListWithAnswers() {
        return preferences.getString(Key.CALLS_CUSTOM_PLAN_QUESTION_LIST, Default.EMPTY);
    }

    public String getSmsQuestionListWithAnswers() {
        return preferences.getString(Key.SMS_CUSTOM_PLAN_QUESTION_LIST, Default.EMPTY);
    }

    public String getInternetQuestionListWithAnswers() {
        return preferences.getString(Key.INTERNET_CUSTOM_PLAN_QUESTION_LIST, Default.EMPTY);
    }

    /**
     * Removes only the main list; the calls, SMS, internet and final-step lists survive.
     */
    public void clearMainQuestionListWithAnswers() {
        preferences.edit().remove(Key.MAIN_CUSTOM_PLAN_QUESTION_LIST).apply();
    }

    /**
     * Each removal is its own edit and apply, so the five keys are committed one after another
     * rather than as a single batch.
     */
    public void clearAllCustomQuestionListWithAnswers() {
        preferences.edit().remove(Key.MAIN_CUSTOM_PLAN_QUESTION_LIST).apply();
        preferences.edit().remove(Key.CALLS_CUSTOM_PLAN_QUESTION_LIST).apply();
        preferences.edit().remove(Key.SMS_CUSTOM_PLAN_QUESTION_LIST).apply();
        preferences.edit().remove(Key.INTERNET_CUSTOM_PLAN_QUESTION_LIST).apply();
        preferences.edit().remove(Key.FINAL_STEP_CUSTOM_PLAN_QUESTION_LIST).apply();
    }

    /**
     * Reuses FIRST_USE_DEFAULT, so this returns true until saveFirstOpenPlanAssistant stores
     * false; the stored value is the inverse of "has been opened".
     */
    public boolean isFirstOpenPlanAssistant() {
        return preferences.getBoolean(Key.Once.PLAN_ASSISTANT_OPENED, Preferences.FIRST_USE_DEFAULT);
    }

    public void saveFirstOpenPlanAssistant() {
        preferences.edit().putBoolean(Key.Once.PLAN_ASSISTANT_OPENED, false).apply();
    }

    /**
     * False until setNewSimNotConfigurated writes true; cleanNewSimNotConfigurated removes the
     * key, returning it to false.
     */
    public boolean isNewSimNotConfigurated() {
        return preferences.getBoolean(Key.NEW_SIM_NOT_CONFIGURATED, NEW_SIM_NOT_CONFIGURATED_DEFAULT);
    }

    public void setNewSimNotConfigurated() {
        preferences.edit().putBoolean(Key.NEW_SIM_NOT_CONFIGURATED, true).apply();
    }

    public void cleanNewSimNotConfigurated() {
        preferences.edit().remove(Key.NEW_SIM_NOT_CONFIGURATED).apply();
    }

    public void setLastStateOfSimUnplugged() {
        preferences.edit().putInt(Key.LAST_SIM_STATE, LAST_SIM_STATE_UNPLUGGED).apply();
    }

    public boolean isLastStateOfSimUnplugged() {
        // Reading through getLastStateOfSim means an absent key gives -1, which is neither
        // unplugged nor ready.
        return getLastStateOfSim() == LAST_SIM_STATE_UNPLUGGED;
    }

    public void setLastStateOfSimReady() {
        preferences.edit().putInt(Key.LAST_SIM_STATE, LAST_SIM_STATE_READY).apply();
    }

    public boolean isLastStateOfSimReady() {
        return getLastStateOfSim() == LAST_SIM_STATE_READY;
    }

    /**
     * Single read point for the SIM state; the three public predicates all compare its result.
     */
    private int getLastStateOfSim() {
        return preferences.getInt(Key.LAST_SIM_STATE, LAST_SIM_STATE_DEFAULT);
    }

    /**
     * True only while the key is absent, since the setters never write -1.
     */
    public boolean isLastStateOfSimUnavailable() {
        return getLastStateOfSim() == LAST_SIM_STATE_DEFAULT;
    }

    public void setLastStateOfTelephonyServiceDisconnected() {
        preferences.edit().putInt(Key.LAST_TELEPHONY_SERVICE_STATE, LAST_TELEPHONY_SERVICE_STATE_DISCONNECTED).apply();
    }

    public boolean isLastTelephonyServiceStateDisconnected() {
        return getLastStateOfTelephonyService() == LAST_TELEPHONY_SERVICE_STATE_DISCONNECTED;
    }

    public void setLastStateOfTelephonyServiceReady() {
        preferences.edit().putInt(Key.LAST_TELEPHONY_SERVICE_STATE, LAST_TELEPHONY_SERVICE_STATE_READY).apply();
    }

    public boolean isLastTelephonyServiceStateReady() {
        return getLastStateOfTelephonyService() == LAST_TELEPHONY_SERVICE_STATE_READY;
    }

    /**
     * Same role as getLastStateOfSim, for the telephony service key.
     */
    private int getLastStateOfTelephonyService() {
        return preferences.getInt(Key.LAST_TELEPHONY_SERVICE_STATE, LAST_TELEPHONY_SERVICE_STATE_DEFAULT);
    }

    /**
     * True only before any telephony state is written, because neither setter stores -1.
     */
    public boolean isLastTelephonyServiceStateUnavailable() {
        return getLastStateOfTelephonyService() == LAST_TELEPHONY_SERVICE_STATE_DEFAULT;
    }

    public void setPhoneNumberAlreadySMSVerificationSended(String number) {
        preferences.edit().putString(Key.LAST_PHONE_NUMBER_TO_SMS_VERIFY, number).apply();
    }

    /**
     * Returns an empty string when no number is stored.
     */
    public String getPhoneNumberAlreadySMSVerificationSended() {
        return preferences.getString(Key.LAST_PHONE_NUMBER_TO_SMS_VERIFY, LAST_PHONE_NUMBER_TO_SMS_VERIFY_DEFAULT);
    }

    public void cleanPhoneNumberAlreadySMSVerificationSended() {
        preferences.edit().remove(Key.LAST_PHONE_NUMBER_TO_SMS_VERIFY).apply();
    }

    /**
     * Removes the same key as cleanPhoneNumberAlreadySMSVerificationSended, so both calls have the
     * same effect.
     */
    public void cleanLastPhoneNumberToverify() {
        preferences.edit().remove(Key.LAST_PHONE_NUMBER_TO_SMS_VERIFY).apply();
    }

    public void setNumberDetectedOnLoginWithOtherSIM(String number) {
        preferences.edit().putString(Key.LOGIN_DETECT_PREVIOUS_NUMBER_ON_OTHER_SIM, number).apply();
    }

    /**
     * Empty string when no number was detected or after cleanNumberDetectedOnLoginWithOtherSIM.
     */
    public String getNumberDetectedOnLoginWithOtherSIM() {
        return preferences.getString(Key.LOGIN_DETECT_PREVIOUS_NUMBER_ON_OTHER_SIM, LOGIN_DETECT_PREVIOUS_NUMBER_ON_OTHER_SIM_DEFAULT);
    }

    public void cleanNumberDetectedOnLoginWithOtherSIM() {
        preferences.edit().remove(Key.LOGIN_DETECT_PREVIOUS_NUMBER_ON_OTHER_SIM).apply();
    }

    /**
     * Stores the long as given; this class does not check its unit or range, and 0 is the default
     * when absent.
     */
    public void setLastUpdatedVersionsDate(long date) {
        preferences.edit().putLong(Key.LAST_UPDATED_VERSION_DATE, date).apply();
    }

    public long getLastUpdatedVersionsDate() {
        return preferences.getLong(Key.LAST_UPDATED_VERSION_DATE, LAST_UPDATED_VERSION_DATE_DEFAULT);
    }

    public void setLastNewVersionCheckDate(long date) {
        preferences.edit().putLong(Key.LAST_APP_VERSION_CHECK_DATE, date).apply();
    }

    public long getLastNewVersionCheckDate() {
        return preferences.getLong(Key.LAST_APP_VERSION_CHECK_DATE, LAST_APP_VERSION_CHECK_DATE_DEFAULT);
    }

    /**
     * There is no plain getter for this key; the value is read back only by
     * getWeplanAccountJSONFormatAndRemoveIt, which deletes it.
     */
    public void saveWeplanAccountJSONFormat(String accountJsonFormat) {
        preferences.edit().putString(Key.WEPLAN_ACCOUNT_IN_PREFERENCES, accountJsonFormat).apply();
    }

    public void setMessageChangedSimToNotShow() {
        // Writes 0, which makes isMessageChangedSimNotShowed true and the other two predicates
        // false.
        int isMessageChangedSimShow = IS_MESSAGE_CHANGED_SIM_NOT_SHOW;
        preferences.edit().putInt(Key.IS_MESSAGE_CHANGED_SIM_SHOW, isMessageChangedSimShow).apply();
    }

    public void setMessageChangedSimToShow() {
        int isMessageChangedSimShow = IS_MESSAGE_CHANGED_SIM_SHOW;
        preferences.edit().putInt(Key.IS_MESSAGE_CHANGED_SIM_SHOW, isMessageChangedSimShow).apply();
    }

    public boolean isMessageChangedSimShowed() {
        return isMessageChangedSimShow() == IS_MESSAGE_CHANGED_SIM_SHOW;
    }

    public boolean isMessageChangedSimNotShowed() {
        return isMessageChangedSimShow() == IS_MESSAGE_CHANGED_SIM_NOT_SHOW;
    }

    public boolean isMessageChangedSimUnset() {
        return isMessageChangedSimShow() == IS_MESSAGE_CHANGED_SIM_SHOW_UNSET;
    }

    /**
     * Returns the raw int despite its predicate-like name; -1 when the key is absent.
     */
    private int isMessageChangedSimShow() {
        return preferences.getInt(Key.IS_MESSAGE_CHANGED_SIM_SHOW, IS_MESSAGE_CHANGED_SIM_SHOW_UNSET);
    }

    public void cleanMessageChangedSimShow() {
        preferences.edit().remove(Key.IS_MESSAGE_CHANGED_SIM_SHOW).apply();
    }

    /**
     * A null argument raises NullPointerException and a serialization failure raises
     * JSONException; both are logged and nothing is written, so the previously saved value
     * remains.
     */
    public void saveCommonData(CommonData dataCommon) {
        try {
            // Written with CommonData's own toJSONObject but read back with Gson, so the JSON keys
            // it produces must match what Gson expects for CommonData's fields.
            String jsonCommonData = dataCommon.toJSONObject().toString();
            preferences.edit().putString(Key.COMMON_DATA, jsonCommonData).apply();
            Timber.d("saveCommonData: %s", jsonCommonData);
        } catch (JSONException e) {
            Timber.e(e, "CommonData error to get JSON");
        } catch (NullPointerException e) {
            Timber.e(e, "CommonData is null");
        }
    }

    /**
     * Returns null when nothing is stored, when the stored string is empty, or when parsing fails;
     * callers must check for null.
     */
    public CommonData getLastCommonDataSended() {

        CommonData dataCommon = null;
        String jsonCommonData = preferences.getString(Key.COMMON_DATA, COMMON_DATA_DEFAULT);

        if (!TextUtils.isEmpty(jsonCommonData)) {
            Timber.d("getLastCommonDataSended: %s", jsonCommonData);

            try {
                Gson gson = new Gson();
                dataCommon = gson.fromJson(jsonCommonData, CommonData.class);

            } catch (JsonSyntaxException e) {
                Timber.e(e, "CommonData error to parse JSON");
            } catch (Exception e) {
                Timber.e(e, "CommonData error to get from preferences");
            }
        }

        return dataCommon;
    }

    /**
     * False until showHowToWhatsAppStatistics runs; that method only stores true and shows nothing
     * itself.
     */
    public boolean isAlreadyShowHowToWhatsAppStatistics() {
        return preferences.getBoolean(Key.SHOW_HOW_TO_OPEN_WHATSAPP_STATISTICS, false);
    }

    public void showHowToWhatsAppStatistics() {
        preferences.edit().putBoolean(Key.SHOW_HOW_TO_OPEN_WHATSAPP_STATISTICS, true).apply();
    }

    public long getLastTrafficSnapshot() {
        return preferences.getLong(Key.LAST_TRAFFIC_SNAPSHOT, LAST_TRAFFIC_SNAPSHOT_DEFAULT);
    }

    /**
     * Stores the current time as epoch milliseconds from DateTime.now(); the getter returns 0 when
     * no snapshot was recorded.
     */
    public void updateLastTrafficSnapshot() {
        preferences.edit().putLong(Key.LAST_TRAFFIC_SNAPSHOT, DateTime.now().getMillis()).apply();
    }

    public boolean isUserOpenNotificationAccess() {
        return preferences.getBoolean(Key.USER_OPEN_NOTIFICATION_ACCESS_PERMISSION, false);
    }

    /**
     * Sets the flag to true; clearUserOpenNotificationAccess removes the key, so the getter reads
     * false again.
     */
    public void userOpenNotificationAccess() {
        preferences.edit().putBoolean(Key.USER_OPEN_NOTIFICATION_ACCESS_PERMISSION, true).apply();
    }

    public void clearUserOpenNotificationAccess() {
        preferences.edit().remove(Key.USER_OPEN_NOTIFICATION_ACCESS_PERMISSION).apply();
    }

    /**
     * Returns 0 when no call state was saved; the int is stored exactly as passed to
     * saveWhatsappCallState.
     */
    public int getLastWhatsappCallState() {
        return preferences.getInt(Key.LAST_WHATSAPP_CALL_STATE, 0);
    }

    public void saveWhatsappCallState(int callState) {
        preferences.edit().putInt(Key.LAST_WHATSAPP_CALL_STATE, callState).apply();
    }

    public boolean isDataUsageSinceLastBootSent() {
        return preferences.getBoolean(Key.Once.DATA_USAGE_SINCE_LAST_BOOT_SENT, false);
    }

    /**
     * Only ever writes true; no method here resets this flag.
     */
    public void setDataUsageSinceLastBootSent() {
        preferences.edit().putBoolean(Key.Once.DATA_USAGE_SINCE_LAST_BOOT_SENT, true).apply();
    }

    public boolean hasBeenSeenComparisonTutorial() {
        return preferences.getBoolean(Key.COMPARISON_TUTORIAL_VISITED, COMPARISON_TUTORIAL_VISITED_DEFAULT);
    }

    /**
     * Unlike most flags here, this setter takes the value, so the tutorial can be marked unseen
     * again by passing false.
     */
    public void updateComparisonTutorialStatus(boolean status) {
        preferences.edit().putBoolean(Key.COMPARISON_TUTORIAL_VISITED, status).apply();
    }

    public long getLastComparisonDate() {
        return preferences.getLong(Key.LAST_COMPARISON_DATE, LAST_COMPARISON_DATE_DEFAULT);
    }

    public void setLastComparisonDate(long date) {
        preferences.edit().putLong(Key.LAST_COMPARISON_DATE, date).apply();
    }

    public int getSMSRetriesCounter() {
        return preferences.getInt(Key.SMS_RETRIES_COUNTER, SMS_RETRIES_COUNTER_DEFAULT);
    }

    public void resetSMSRetriesCounter() {
        // Writes 0 explicitly rather than removing the key; either way the getter then returns 0.
        preferences.edit().putInt(Key.SMS_RETRIES_COUNTER, SMS_RETRIES_COUNTER_DEFAULT).apply();
    }

    public void increaseSMSRetryCounter() {
        // Read-plus-one-then-write: absent or 0 becomes 1, 2 becomes 3.
        preferences.edit().putInt(Key.SMS_RETRIES_COUNTER, getSMSRetriesCounter() + 1).apply();
    }

    public int getSharedAttempsForSendRankingResult() {
        return preferences.getInt(Key.SHARED_ATTEMPTS_FOR_SEND_RANKING_RESULTS, SHARED_ATTEMPTS_FOR_SEND_RANKING_RESULTS_DEFAULT);
    }

    /**
     * Stores the count as given; the reset method below restores the default of 1.
     */
    public void setSharedAttempsForSendRankingResult(int attemps) {
        preferences.edit().putInt(Key.SHARED_ATTEMPTS_FOR_SEND_RANKING_RESULTS, attemps).apply();
    }

    public void resetSharedAttempsForSendRankingResult() {
        preferences.edit().putInt(Key.SHARED_ATTEMPTS_FOR_SEND_RANKING_RESULTS, SHARED_ATTEMPTS_FOR_SEND_RANKING_RESULTS_DEFAULT).apply();
    }

    public int getTotalCallsSmsComparison() {
        return preferences.getInt(Key.TOTAL_CALLS_SMS_COMPARISON, TOTAL_CALLS_SMS_COMPARISON_DEFAULT);
    }

    /**
     * Overwrites the stored total with the given value; 0 is returned when nothing was stored.
     */
    public void setTotalCallsSmsComparison(int totalCounterCalls) {
        preferences.edit().putInt(Key.TOTAL_CALLS_SMS_COMPARISON, totalCounterCalls).apply();
    }

    /**
     * Returns the stored value, or false when absent; the setter accepts either value, so this
     * flag can be turned on and off.
     */
    public boolean showNewCoverageInfoDialog(){
        return preferences.getBoolean(Key.Once.SHOW_NEW_COVERAGE_INFO_DIALOG, false);
    }

    public void setShowNewCoverageInfoDialog(boolean showDialog){
        preferences.edit().putBoolean(Key.Once.SHOW_NEW_COVERAGE_INFO_DIALOG, showDialog).apply();
    }

    /**
     * Reads first, then removes; a second call returns the empty-string fallback. Swapping the
     * order would return the fallback at once, because apply removes the key from memory
     * immediately.
     */
    public String getWeplanAccountJSONFormatAndRemoveIt() {
        String json = preferences.getString(Key.WEPLAN_ACCOUNT_IN_PREFERENCES, "");
        preferences.edit().remove(Key.WEPLAN_ACCOUNT_IN_PREFERENCES).apply();
        return json;
    }
}
