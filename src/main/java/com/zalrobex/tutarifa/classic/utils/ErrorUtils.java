/*
 * Turns an ErrorCode into a title and message looked up by resource name, and shows them in a
 * dialog or on a text field. getStringsErrorFromResource writes the strings into static fields
 * that the display methods then read, so it must run first. Each lookup replaces the previous
 * strings for every caller. Codes about accounts that already exist lead to login or sign-up
 * prompts; other codes get a plain error dialog.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.dialogs.DialogsCenter;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ErrorUtils {

    /**
     * Resource used as the title when a code has no title resource of its own.
     */
    private static final String DEAULT_TITLE_RESOURCE = "general_error";
    private static final String ERROR_CATEGORY="Error";
    private static final String ERROR_MESSAGE_PREFIX="error_message_";
    private static final String ERROR_TITLE_PREFIX="error_title_";
    private static final String ERROR_ACTION="Error";
    /**
     * Shared by all callers; holds the strings from the most recent lookup.
     */
    private static String errorMessage;

    private static String errorTitle;

    /**
     * Resource names are a prefix plus the lowercase enum name; e.g. EMAIL_FORMAT reads
     * error_title_email_format and error_message_email_format. Only the title falls back to
     * general_error when missing or empty; the message is stored exactly as returned.
     */
    public static void getStringsErrorFromResource(ErrorCode prCode)
    {
        String strError = Utils.getStringFromResource(ERROR_TITLE_PREFIX + prCode.name().toLowerCase());

        if(strError==null || strError.isEmpty())
        {
            strError = Utils.getStringFromResource(DEAULT_TITLE_RESOURCE);
        }

        errorTitle = strError;

        errorMessage = Utils.getStringFromResource(ERROR_MESSAGE_PREFIX + prCode.name().toLowerCase());
    }

    /**
     * A null code becomes UNKNOWN_ERROR through from(-32000). The three already-registered codes
     * offer login, ACCOUNT_NOT_EXISTS offers sign-up, and every other code shows the plain error
     * dialog.
     */
    public static void manageError(Context prContext, ErrorCode prCode)
    {
        if(prCode==null)
        {
            prCode = ErrorCode.from(ErrorCode.UNKNOWN_ERROR.value);
        }
        Timber.d("manageError %s", prCode.name());

        getStringsErrorFromResource(prCode);

        if(prCode==ErrorCode.CHECK_EXISTS_IMEI_IMSI_REGISTERED || prCode==ErrorCode.CHECK_EXISTS_PHONE_REGISTERED || prCode==ErrorCode.CHECK_EXISTS_EMAIL_PHONE)
        {
            Utils.showLoginQuestionDialog(prContext, errorTitle, errorMessage);
        }
        else if(prCode== ErrorCode.ACCOUNT_NOT_EXISTS)
        {
            Utils.showSignUpQuestionDialog(prContext, errorTitle, errorMessage);
        }
        else
        {
            showErrorDialog(prContext);
        }
    }

    /**
     * Unlike manageError, this also sends CHECK_EXISTS_EMAIL_OTHER_PHONE to the login prompt,
     * while ACCOUNT_NOT_EXISTS falls through to the plain error dialog. prOrigin is passed on to
     * choose the dialog id.
     */
    public static void manageErrorSignup(final Context prContext, ErrorCode prCode, int prOrigin)
    {
        if(prCode==null)
        {
            prCode = ErrorCode.from(ErrorCode.UNKNOWN_ERROR.value);
        }
        Timber.d("manageErrorSignup %s", prCode.name());

        getStringsErrorFromResource(prCode);

        switch (prCode)
        {
            case CHECK_EXISTS_EMAIL_PHONE:
                showLoginSignUpQuestionDialog(prContext, errorTitle, errorMessage, prOrigin);
                break;
            case CHECK_EXISTS_EMAIL_OTHER_PHONE:
                showLoginSignUpQuestionDialog(prContext, errorTitle, errorMessage, prOrigin);
                break;
            case CHECK_EXISTS_PHONE_REGISTERED:
                showLoginSignUpQuestionDialog(prContext, errorTitle, errorMessage, prOrigin);
                break;
            case CHECK_EXISTS_IMEI_IMSI_REGISTERED:
                showLoginSignUpQuestionDialog(prContext, errorTitle, errorMessage, prOrigin);
                break;
            default:
                showErrorDialog(prContext);
                break;

        }
    }

    /**
     * Puts the looked-up message on the field as its error indicator instead of opening a dialog.
     */
    public static void manageUIError(ErrorCode prCode, TextView prTextView)
    {
        getStringsErrorFromResource(prCode);
        prTextView.setError(errorMessage);
    }

    /**
     * Reads the static fields, so it shows whatever the last getStringsErrorFromResource call
     * stored.
     */
    public static void showErrorDialog(Context prContext)
    {
        Utils.showErrorDialog(prContext, errorTitle, errorMessage);
    }

    /**
     * Origins 1, 2 and 3 map to dialog ids 16, 17 and 18, and any other origin maps to 0.
     * prContext must be a FragmentActivity, or the cast throws ClassCastException. The dialog
     * cannot be cancelled, and its button reads general_login.
     */
    public static void showLoginSignUpQuestionDialog(Context prContext, String prTitle, String prMessage, int prOrigin)
    {
        // Dialog id depends on the signup origin
        int id=0;
        switch (prOrigin)
        {
            case 1:
                id = 16;
                break;
            case 2:
                id = 17;
                break;
            case 3:
                id = 18;
                break;
        }
        DialogsCenter.with(((FragmentActivity) prContext)).warningMessage().setId(id)
                .setTitle(prTitle)
                .setBody(prMessage)
                .setNotCancelable()
                .setOkMessage(prContext.getString(R.string.general_login)).show();

    }

    public static void showErrorDialog(Context prContext, String prTitle, String prMessage)
    {
        Utils.showErrorDialog(prContext, prTitle, prMessage);
    }

    /**
     * Error codes, each with the int value used to find it again through from.
     */
    public enum ErrorCode {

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

        public final int value;

        /**
         * Built once when the enum loads. All values are distinct, so each maps back to exactly
         * one constant.
         */
        private static final Map<Integer, ErrorCode> map_error_code = new HashMap<>();

        static {
            for (ErrorCode ec : values()) {
                map_error_code.put(ec.value, ec);
            }
        }

        private ErrorCode(final int value) {
            this.value = value;
        }

        /**
         * Returns null for a value that has no constant, so callers must handle that case.
         */
        public static ErrorCode from(int value) {
            return map_error_code.get(value);
        }
    }
}
