/*
 * Turns an ErrorCode into a title and message string resource, reports it to Google Analytics and
 * shows the dialog chosen for that code. The resource names are the prefix plus the lowercased
 * constant name. The title and message live in static fields shared by every call.
 * getStringsErrorFromResource fills them, so it must run before showErrorDialog(Context) reads
 * them, and the last lookup wins. ErrorCode pairs each constant with a numeric code and offers
 * reverse lookup through from().
 */
package com.zalrobex.tutarifa.utils;

import android.content.Context;
import android.widget.TextView;

import com.zalrobex.tutarifa.analytics.AnalyticUtils;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ErrorUtils {

    private static final String ERROR_TITLE_PREFIX = "error_title_";
    private static final String ERROR_MESSAGE_PREFIX = "error_message_";
    private static final String DEAULT_TITLE_RESOURCE = "general_error";
    private static String errorTitle;
    private static String errorMessage;

    private static final String ERROR_ACTION = "Error";
    private static final String ERROR_CATEGORY = "Error";

    public static void manageError(Context context, ErrorCode errorCode) {

        // A null code becomes UNKNOWN_ERROR by looking up its own value, -32000.
        if (errorCode == null) errorCode = ErrorCode.from(ErrorCode.UNKNOWN_ERROR.value);

        Timber.d("manageError %s", errorCode.name());
        AnalyticUtils.trackEventInGoogleAnalytics(ERROR_CATEGORY, ERROR_ACTION, errorCode.name());

        getStringsErrorFromResource(errorCode);

        // The three "already exists" codes offer a login dialog. ACCOUNT_NOT_EXISTS offers a
        // sign-up dialog. Every other code gets the plain error dialog.
        if (errorCode == ErrorCode.CHECK_EXISTS_IMEI_IMSI_REGISTERED
                || errorCode == ErrorCode.CHECK_EXISTS_PHONE_REGISTERED
                || errorCode == ErrorCode.CHECK_EXISTS_EMAIL_PHONE) {

            Utils.showLoginQuestionDialog(context, errorTitle, errorMessage);
        } else if (errorCode == ErrorCode.ACCOUNT_NOT_EXISTS) {
            Utils.showSignUpQuestionDialog(context, errorTitle, errorMessage);
        } else {
            showErrorDialog(context);
        }
    }

    /**
     * Shows the message as an inline field error. Unlike manageError, it does not report to
     * analytics, and it needs a non-null code because it calls name().
     */
    public static void manageUIError(ErrorCode errorCode, TextView editText) {
        getStringsErrorFromResource(errorCode);
        editText.setError(errorMessage);
    }

    public static void showErrorDialog(Context context) {
        Utils.showErrorDialog(context, errorTitle, errorMessage);
    }

    public static void showErrorDialog(Context context, String errorTitle, String errorMessage) {
        Utils.showErrorDialog(context, errorTitle, errorMessage);
    }

    public static void getStringsErrorFromResource(ErrorCode errorCode) {

        // For example, AUTH_TOKEN_EXPIRATED looks up "error_title_auth_token_expirated".
        errorTitle = Utils.getStringFromResource(ERROR_TITLE_PREFIX + errorCode.name().toLowerCase());

        if (errorTitle == null || errorTitle == "") {
            // Falls back to the general_error title. The message lookup below has no such
            // fallback.
            errorTitle = Utils.getStringFromResource(DEAULT_TITLE_RESOURCE);
        }

        errorMessage = Utils.getStringFromResource(ERROR_MESSAGE_PREFIX + errorCode.name().toLowerCase());
    }

    public static enum ErrorCode {

        UNKNOWN_ERROR(-32000),
        INTERNET_NOT_AVAILABLE(-10),
        ERROR(-1),
        SC_COMUNICATION(0),
        EMAIL_FORMAT(1),

        LOGIN_EMAIL_PASSWORD_NO_MATCH(3001),
        LOGIN_PHONE_PASSWORD_NO_MATCH(3002),
        LOGIN_EMAIL_PASSWORD_MATCH_SIM_NOT_RELATED(3003),
        LOGIN_PHONE_PASSWORD_MATCH_SIM_NOT_RELATED(3004),

        FIELD_INCORRECT(5),
        RESPONSE_VOID_PROFILE(6),
        RESPONSE_VOID_EDIT_PROFILE(7),
        RESPONSE_VOID_FORGOT_PASSWORD(8),

        CHECK_EXISTS_EMAIL_PHONE(1001),
        CHECK_EXISTS_EMAIL_OTHER_PHONE(1002),
        CHECK_EXISTS_PHONE_REGISTERED(1003),
        CHECK_EXISTS_IMEI_IMSI_REGISTERED(2004),
        CHECK_EXISTS_IMEI_IMSI_NOT_REGISTERED(2005),
        CHECK_IMEI_IMSI_REGISTERED_DIFFERENT_ACCOUNTS(2006),
        CHECK_IMEI_IMSI_NOT_REGISTERED_DIFFERENT_ACCOUNTS(2007),
        CHECK_EXISTS_IMEI_REGISTERED(2008),
        CHECK_EXISTS_IMEI_NOT_REGISTERED(2009),
        CHECK_EXISTS_IMSI_REGISTERED(2010),
        CHECK_EXISTS_IMSI_NOT_REGISTERED(2011),
        ACCOUNT_NOT_EXISTS(-32007),
        ACCOUNT_IS_SIGNEDUP_WITH_GOOGLE(-32009),

        EXISTS_EMAIL(1030100001),
        EXISTS_NICK(1030100003),

        AUTH_HMAC_VERIFICATION_FAILED(-35001),
        AUTH_TOKEN_EXPIRATED(-32019),

        PHONE_NUMBER_SMS_VERIFICATION_FAILED(-32005),

        RESPONSE_VERSION_NO_DIFF_FOUND(-50000),

        RESPONSE_LOGIN_NO_PHONE_NUMBER_AVAILABLE(3005);


        /**
         * The static block fills this map once, after every constant exists. Each value here is
         * distinct, so no entry overwrites another.
         */
        private static final Map<Integer, ErrorCode> map_error_code = new HashMap<Integer, ErrorCode>();

        static {
            for (ErrorCode errorCode : values()) {
                map_error_code.put(errorCode.value, errorCode);
            }
        }

        public final int value;

        private ErrorCode(int value) {
            this.value = value;
        }

        public static ErrorCode from(int value) {
            // Returns null for an unlisted value, such as 42. manageError then treats that null as
            // UNKNOWN_ERROR.
            return map_error_code.get(value);
        }
    }
}
