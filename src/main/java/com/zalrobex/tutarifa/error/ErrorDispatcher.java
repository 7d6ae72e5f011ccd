/*
 * Turns an ErrorCodes value into an error shown to the user. Resource strings for domain, process,
 * type and id are joined into numeric codes. On dispatch, the code's digits are cut back into
 * process and type segments. The process picks the dialog title, the enum name picks the message
 * resource, and the type picks an ErrorFunct, ErrorGUI or ErrorTech handler that displays it. The
 * code being handled is kept in a static field shared by every instance while the dispatch runs.
 */
package com.zalrobex.tutarifa.error;

import android.content.Context;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ErrorDispatcher {
	
	private Context context;
	/**
	 * Process segment of the current code, compared with the ERROR_SIGNUP to ERROR_STATISTICS
	 * strings to choose the dialog title.
	 */
	private String errorSubject; 
	/**
	 * Type segment of the current code, compared with ERROR_FUNC, ERROR_GUI and ERROR_TECH to
	 * choose the handler class.
	 */
	private String errorType;
	private String errorDialogTitle;
	private String errorDialogMsg;
	/**
	 * Static, so every ErrorDispatcher reads and overwrites the same current code.
	 */
	private static ErrorCodes myErrorCode;
	
	/**
	 * These strings are read from the application's resources when the class is first initialized,
	 * so AppWePlan.getInstance() must already return the running application. They must hold
	 * digits, because setErrorCode parses their concatenation as an int.
	 */
	private static final String ERROR_DOMAIN = AppWePlan.getInstance().getResources().getString(R.string.error_domain_apk);
	private static final String ERROR_SIGNUP = AppWePlan.getInstance().getResources().getString(R.string.error_process_signup) ;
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
	
	/**
	 * Filled in by the constructor through setErrorCode; the ErrorCodes constants take their
	 * values from these fields.
	 */
	private static int wrongEmail;
	private static int wrongNick;
	private static int wrongName;
	private static int wrongSurname;
	private static int wrongTaxes;
	
	private static int existsNick;
	private static int existsEmail;
	
	private static int dataMin;
	private static int myConsumptionPeriod;
		
	private static final String ERROR_MESSAGE_PREFIX = "error_message_";
	
	/**
	 * Each constant carries a numeric code, and its name also selects the message resource.
	 */
	public enum ErrorCodes {
	    
		UNKNOWN_ERROR(ErrorConstants.GENERIC_ERROR),
		WRONG_EMAIL(wrongEmail),
		WRONG_NICK(wrongNick),
		WRONG_NAME(wrongName),
		WRONG_SURNAME(wrongSurname),
		WRONG_TAXES(wrongTaxes),
		EXISTS_NICK(existsNick),
		EXISTS_EMAIL(existsEmail),
	    DATAMIN(dataMin),
	    STATISTICS(myConsumptionPeriod);

	    public final int value;
	    
		/**
		 * Reverse lookup from code to constant, filled once by the static block. If two constants
		 * share a value, the later one in declaration order wins. A value with no entry makes
		 * from() return null.
		 */
		private static final Map<Integer,ErrorCodes> map_error_code = new HashMap<Integer,ErrorCodes>(); 
		static {
	        for (ErrorCodes ec : ErrorCodes.values())
	        	map_error_code.put(ec.value,ec);
	    }

	    private ErrorCodes(int value) { this.value = value; }

	    public static ErrorCodes from(int value) { return map_error_code.get(value); }
	}
	
	/**
	 * Codes for the same field share the id digit and differ by type. For example, existsEmail is
	 * FUNC with id one and wrongEmail is GUI with id one. existsNick keeps id three, the id of the
	 * server's EXISTS_NICK code (ErrorUtils).
	 */
	public ErrorDispatcher() {
		wrongEmail = setErrorCode(ERROR_DOMAIN,ERROR_PROFILE,ERROR_GUI,ERROR_ID_1);
		wrongNick = setErrorCode(ERROR_DOMAIN,ERROR_PROFILE,ERROR_GUI,ERROR_ID_2);
		wrongName = setErrorCode(ERROR_DOMAIN,ERROR_PROFILE,ERROR_GUI,ERROR_ID_3);
		wrongSurname = setErrorCode(ERROR_DOMAIN,ERROR_PROFILE,ERROR_GUI,ERROR_ID_4);
		wrongTaxes = setErrorCode(ERROR_DOMAIN,ERROR_PROFILE,ERROR_GUI,ERROR_ID_5);
		
		existsNick = setErrorCode(ERROR_DOMAIN,ERROR_PROFILE,ERROR_FUNC,ERROR_ID_3);
		existsEmail = setErrorCode(ERROR_DOMAIN,ERROR_PROFILE,ERROR_FUNC,ERROR_ID_1);
		
		dataMin = setErrorCode(ERROR_DOMAIN,ERROR_FILTER,ERROR_GUI,ERROR_ID_1);
		myConsumptionPeriod = setErrorCode(ERROR_DOMAIN,ERROR_STATISTICS,ERROR_GUI,ERROR_ID_1);
	}
	
	/**
	 * Dispatches errorCode with no target field, so the handler opens a dialog. myErrorCode and
	 * context are set first because errorDispatcherCommon reads both.
	 */
	public void ErrorDispatcherBuilder(Context context, ErrorCodes errorCode) {
		
		myErrorCode = errorCode;
		this.context = context;
		Error myError = errorDispatcherCommon();
		myError.manageError(context,errorDialogMsg,errorDialogTitle,null);
	}
	
	/**
	 * Same as the two-argument version, but passes field so the handler sets the message as that
	 * field's inline error instead of opening a dialog.
	 */
	public void ErrorDispatcherBuilder(Context context, ErrorCodes errorCode, TextView field) {
		
		myErrorCode = errorCode;
		this.context = context;
		Error myError = errorDispatcherCommon();
		myError.manageError(context,errorDialogMsg,errorDialogTitle,field);
	}
	
	private Error errorDispatcherCommon() {
		Error myError;
		
		// A null code falls back to the constant registered for GENERIC_ERROR, which is
		// UNKNOWN_ERROR unless another constant shares that value.
		if (myErrorCode == null) myErrorCode=ErrorCodes.from(ErrorConstants.GENERIC_ERROR);
		/*
		 * The numeric code is the concatenation of domain, process, type and id;
		 * process and type are cut out of it by the configured positions.
		 */

		String myErrorCodeToString = String.valueOf(myErrorCode.value);
		// The resource integers are start and end indexes for String.substring, with the end
		// exclusive. A code string shorter than those indexes throws
		// StringIndexOutOfBoundsException.
		errorSubject = myErrorCodeToString.substring(AppWePlan.getInstance().getResources().getInteger(R.integer.error_protocol_start_of_process), AppWePlan.getInstance().getResources().getInteger(R.integer.error_protocol_start_of_type));
		errorType = myErrorCodeToString.substring(AppWePlan.getInstance().getResources().getInteger(R.integer.error_protocol_start_of_type), AppWePlan.getInstance().getResources().getInteger(R.integer.error_protocol_start_of_id));
		
		// Message and title are resolved before the handler is built; the title depends on
		// errorSubject, which is set just above.
		getErrorMsgFromResource();
		getErrorDialogTitle();
		
		myError = errorFactory();
		
		return myError;
	}
	
	/**
	 * Chooses the handler by the type segment. ErrorTech also receives the code so it can report
	 * its name to analytics. When the type matches none of the three strings, null is returned.
	 */
	private Error errorFactory() {
		Error myError = null;
		
		if (errorType.equals(ERROR_FUNC)) {
			myError = new ErrorFunct();
		}else if (errorType.equals(ERROR_GUI)) {
			myError = new ErrorGUI();
		}else if (errorType.equals(ERROR_TECH)) {
			myError = new ErrorTech(myErrorCode);
		}
		return myError;
	}
	
	/**
	 * Maps the process segment to a dialog title; any process not listed gets the generic title.
	 */
	private void getErrorDialogTitle() {
				
		if (errorSubject.equals(ERROR_SIGNUP)) {
			errorDialogTitle = context.getResources().getString(R.string.error_message_signup_title);
		}else if (errorSubject.equals(ERROR_LOGIN)) {
			errorDialogTitle = context.getResources().getString(R.string.error_message_login_title);
		}else if (errorSubject.equals(ERROR_PROFILE)) {
			errorDialogTitle = context.getResources().getString(R.string.error_message_profile_title);
		}else if (errorSubject.equals(ERROR_FILTER)) {
			errorDialogTitle = context.getResources().getString(R.string.error_message_filter_title);
		}else if (errorSubject.equals(ERROR_STATISTICS)) {
			errorDialogTitle = context.getResources().getString(R.string.error_message_statistics_title);
		}else {
			errorDialogTitle = context.getResources().getString(R.string.error_message_generic_title);
		}
	}
	
	private void getErrorMsgFromResource() {
		
		errorDialogMsg = Utils.getStringFromResource(ERROR_MESSAGE_PREFIX + myErrorCode.name().toLowerCase(Locale.ENGLISH));	
	}
	
	private static int setErrorCode(String errorDomain, String errorProcess, String errorType, String errorID) {
		
		// Code = domain + process + type + id, read as a number
		String answerToString = errorDomain + errorProcess + errorType + errorID;
		
		// Example with segments "1", "2", "3", "4": the string "1234" gives 1234. A non-digit
		// segment, or a total beyond the int range, makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(answerToString);
	}
}
