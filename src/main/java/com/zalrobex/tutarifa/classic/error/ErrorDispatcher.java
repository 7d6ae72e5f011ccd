/*
 * Turns an ErrorCodes value into a shown error message. A builder method stores the code and
 * context, then errorDispatcherCommon splits the code's decimal digits into a process part and a
 * type part. It loads the message and dialog title from resources and picks an ErrorFunct,
 * ErrorGUI or ErrorTech handler by type, whose manageError shows the result. Each numeric code is
 * built in the constructor by joining resource strings for domain, process, type and id and
 * parsing the result, and the enum constants read those static fields. The current code lives in a
 * static field shared by every instance.
 */
package com.zalrobex.tutarifa.classic.error;

import android.content.Context;
import android.widget.TextView;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ErrorDispatcher {

    /**
     * Enumeracion de errores.
     */
    public enum ErrorCodes {

        //Desconocido
        UNKNOWN_ERROR(ErrorConstants.GENERIC_ERROR),

        //Errores de Signup
        WRONG_EMAIL(wrongEmail),
        WRONG_NICK(wrongNick),
        WRONG_NAME(wrongName),
        WRONG_SURNAME(wrongSurname),
        WRONG_TAXES(wrongTaxes),

        // Errores de asserts. Los campos ya estan siendo validados
        EXISTS_NICK(existsNick),
        EXISTS_EMAIL(existsEmail),
        // Error minimo de datos en statistics
        DATAMIN(dataMin),

        // Error en statistics
        STATISTICS(myConsumptionPeriod);

        /**
         * Read from ErrorDispatcher's static int fields when ErrorCodes is first initialized, and
         * fixed from then on; a field not yet set by an ErrorDispatcher constructor at that moment
         * contributes 0.
         */
        public final int value;

        ErrorCodes(int value) {
            this.value = value;
        }

        /**
         * Lookup from numeric value to constant, filled once in declaration order; when two
         * constants share a value, the later one replaces the earlier in the map.
         */
        private static final Map<Integer, ErrorCodes> map_error_code = new HashMap<Integer, ErrorCodes>();
        static {
            for (ErrorCodes myErrorCode : ErrorCodes.values()) {
                map_error_code.put(myErrorCode.value, myErrorCode);
            }
        }

        /**
         * Returns null for a value that no constant holds.
         */
        public static ErrorCodes from(int errorCode){
            return map_error_code.get(errorCode);
        }
    }

    /**
     * These resource strings are read during class initialization, so the AppWePlan instance must
     * already exist when ErrorDispatcher is first loaded.
     */
    private static final String ERROR_DOMAIN = AppWePlan.getInstance().getResources().getString(R.string.error_domain_apk);

    private static final String ERROR_SIGNUP = AppWePlan.getInstance().getResources().getString(R.string.error_process_signup);
    private static final String ERROR_LOGIN = AppWePlan.getInstance().getResources().getString(R.string.error_process_login);
    private static final String ERROR_PROFILE = AppWePlan.getInstance().getResources().getString(R.string.error_process_profile);
    private static final String ERROR_FILTER = AppWePlan.getInstance().getResources().getString(R.string.error_process_filter);
    private static final String ERROR_STATISTICS = AppWePlan.getInstance().getResources().getString(R.string.error_process_statistics);

    private static final String ERROR_FUNC = AppWePlan.getInstance().getResources().getString(R.string.error_type_func);
    private static final String ERROR_GUI = AppWePlan.getInstance().getResources().getString(R.string.error_type_gui);
    private static final String ERROR_TECH = AppWePlan.getInstance().getResources().getString(R.string.error_type_tech);

    private static final String ERROR_ID_1 = AppWePlan.getInstance().getResources().getString(R.string.error_id_one);
    private static final String ERROR_ID_2 = AppWePlan.getInstance().getResources().getString(R.string.error_id_two);
    private static final String ERROR_ID_3 = AppWePlan.getInstance().getResources().getString(R.string.error_id_three);
    private static final String ERROR_ID_4 = AppWePlan.getInstance().getResources().getString(R.string.error_id_four);
    private static final String ERROR_ID_5 = AppWePlan.getInstance().getResources().getString(R.string.error_id_five);

    // Errores de formulario
    private static int wrongEmail;
    private static int wrongNick;
    private static int wrongName;
    private static int wrongSurname;
    private static int wrongTaxes;

    // Errores de asserts. Los campos ya estan siendo validados
    private static int existsNick;
    private static int existsEmail;
    // Error minimo de datos en statistics
    private static int dataMin;

    // Error en statistics
    private static int myConsumptionPeriod;

    private static final String ERROR_MESSAGE_PREFIX = "error_message_";
    private Context context;

    private String errorSubject;
    private String errorType;
    /**
     * Static, so it is shared by all instances; each builder call overwrites it before the common
     * path reads it.
     */
    private static ErrorCodes myErrorCode;

    private String errorDialogTitle;
    private String errorDialogMsg;

    public ErrorDispatcher() {
        super();

        // Each code is domain + process + type + id joined as text and parsed as an int; an id can
        // recur under another type, as wrongName and existsNick both use id three but differ in
        // type.
        wrongEmail = setErrorCode(ERROR_DOMAIN, ERROR_PROFILE, ERROR_GUI, ERROR_ID_1);

        wrongNick = setErrorCode(ERROR_DOMAIN, ERROR_PROFILE, ERROR_GUI, ERROR_ID_2);
        wrongName = setErrorCode(ERROR_DOMAIN, ERROR_PROFILE, ERROR_GUI, ERROR_ID_3);
        wrongSurname = setErrorCode(ERROR_DOMAIN, ERROR_PROFILE, ERROR_GUI, ERROR_ID_4);
        wrongTaxes = setErrorCode(ERROR_DOMAIN, ERROR_PROFILE, ERROR_GUI, ERROR_ID_5);

        existsNick = setErrorCode(ERROR_DOMAIN, ERROR_PROFILE, ERROR_FUNC, ERROR_ID_3);
        existsEmail = setErrorCode(ERROR_DOMAIN, ERROR_PROFILE, ERROR_FUNC, ERROR_ID_1);

        /** Statistics generates two errors TYPE_GUI.
         * Filter Tab has a minimum number of data selected
         */
        dataMin = setErrorCode(ERROR_DOMAIN, ERROR_FILTER, ERROR_GUI, ERROR_ID_1);

        /** Statistics Tab has selected consumptionType (data, call and sms)
         * but all counters are in zero
         */
        myConsumptionPeriod = setErrorCode(ERROR_DOMAIN, ERROR_STATISTICS, ERROR_GUI, ERROR_ID_1);

    }

    private Error errorDispatcherCommon() {

        // A null code falls back to UNKNOWN_ERROR, found by its own value, which is GENERIC_ERROR.
        if (myErrorCode == null) {
            myErrorCode = ErrorCodes.from(ErrorCodes.UNKNOWN_ERROR.value);
        }

        // The decimal string, including any leading minus sign, is cut at offsets defined in
        // integer resources; substring throws if those offsets run past its length.
        String errorCode = String.valueOf(myErrorCode.value);

        // The process part is later compared with the process resource strings to choose the
        // dialog title.
        errorSubject =
                errorCode.substring(
                        AppWePlan.getInstance().getResources().getInteger(R.integer.error_protocol_start_of_process),
                        AppWePlan.getInstance().getResources().getInteger(R.integer.error_protocol_start_of_type));

        errorType =
                errorCode.substring(
                        AppWePlan.getInstance().getResources().getInteger(R.integer.error_protocol_start_of_type),
                        AppWePlan.getInstance().getResources().getInteger(R.integer.error_protocol_start_of_id));


        // Both lookups fill instance fields that the builder passes on to the handler's
        // manageError after this method returns.
        getErrorMsgFromResource();

        getErrorDialogTitle();

        return errorFactory();
    }

    private Error errorFactory() {

        // Stays null when the type part matches none of the three type strings.
        Error error = null;

        if (errorType.equals(ERROR_FUNC)) {
            error = new ErrorFunct();
        } else if (errorType.equals(ERROR_GUI)) {
            error = new ErrorGUI();
        } else if (errorType.equals(ERROR_TECH)) {
            error = new ErrorTech(myErrorCode);
        }

        return error;
    }

    private void getErrorDialogTitle() {

        // Reads the context field, so a builder must have set it first; any process part with no
        // match gets the generic title.
        if (errorSubject.equals(ERROR_SIGNUP)) {
            errorDialogTitle = context.getResources().getString(R.string.error_message_signup_title);
        } else if (errorSubject.equals(ERROR_LOGIN)) {
            errorDialogTitle = context.getResources().getString(R.string.error_message_login_title);
        } else if (errorSubject.equals(ERROR_PROFILE)) {
            errorDialogTitle = context.getResources().getString(R.string.error_message_profile_title);
        } else if (errorSubject.equals(ERROR_FILTER)) {
            errorDialogTitle = context.getResources().getString(R.string.error_message_filter_title);
        } else if (errorSubject.equals(ERROR_STATISTICS)) {
            errorDialogTitle = context.getResources().getString(R.string.error_message_statistics_title);
        } else {
            errorDialogTitle = context.getResources().getString(R.string.error_message_generic_title);
        }

    }

    private void getErrorMsgFromResource() {
        // The resource name comes from the constant name, so WRONG_EMAIL gives
        // error_message_wrong_email; Locale.ENGLISH keeps the lower-casing independent of the
        // device locale.
        errorDialogMsg = Utils.getStringFromResource(ERROR_MESSAGE_PREFIX + myErrorCode.name().toLowerCase(Locale.ENGLISH));

    }

    private static int setErrorCode(String domain, String process, String type, String id) {

        String error = domain + process + type + id;

        // Integer.valueOf throws NumberFormatException if the joined text is not a decimal integer
        // within int range.
        return Integer.valueOf(error);
    }

    /**
     *
     * @param ctxt Context
     * @param errCode ErrorCode
     */
    public void ErrorDispatcherBuilder(Context ctxt, ErrorCodes errCode) {
        // Code and context must be stored before errorDispatcherCommon, which reads both; passing
        // null as the view makes the handler open a dialog.
        this.myErrorCode = errCode;
        this.context = ctxt;

        Error myError = errorDispatcherCommon();
        myError.manageError(context, errorDialogMsg, errorDialogTitle,  null);
    }

    /**
     *
     * @param context Context
     * @param errCode ErrorCode
     * @param textViewError view that shows the error, if any
     */
    public void ErrorDispatcherBuilder(Context context, ErrorCodes errCode, TextView textViewError) {
        // With a non-null view the handler sets the message as that view's error instead of
        // opening a dialog.
        this.myErrorCode = errCode;
        this.context = context;

        Error myError = errorDispatcherCommon();
        myError.manageError(context, errorDialogMsg, errorDialogTitle, textViewError);
    }

}
