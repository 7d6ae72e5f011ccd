/*
 * Error handler that shows the message the same way as the other handlers and also records an
 * analytics event. The event's category and action are both "Error", and its label is the error
 * code's constant name.
 */
package com.zalrobex.tutarifa.error;

import android.content.Context;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.utils.Utils;

public class ErrorTech implements Error {
	
	private String ERROR_CATEGORY;
	private String ERROR_ACTION;
	private String errorName;

	/**
	 * error must not be null, since its name is read here; category and action are fixed before
	 * manageError can run.
	 */
	public ErrorTech(ErrorDispatcher.ErrorCodes error) {
		errorName = error.name();
		setGoogleAnalyticsErrorCategory();
		setGoogleAnalyticsErrorAction();
	}
	
	@Override
	public void manageError(Context context, String msg, String tittle, TextView vew) {
		if (context != null) {
			if (msg == null || Utils.isBlank(msg)) {
				msg = context.getResources().getString(R.string.error_message_unknown_error);
			}
			if (vew != null) {
				vew.setError(msg);
			}else{
				Utils.showErrorDialog(context, tittle, msg);	
			}
		}
		// This call sits outside the context check, so the event is tracked even when context is
		// null and nothing is shown.
		AnalyticUtils.trackEventInGoogleAnalytics(ERROR_CATEGORY, ERROR_ACTION, errorName);
	}

	@Override
	public void showErrorDialog(Context context) {}

	private void setGoogleAnalyticsErrorCategory() {
		ERROR_CATEGORY = "Error";
	}
	
	private void setGoogleAnalyticsErrorAction() {
		ERROR_ACTION = "Error";
	}

}
