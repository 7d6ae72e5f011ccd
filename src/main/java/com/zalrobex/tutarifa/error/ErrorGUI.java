/*
 * Error handler that behaves the same as ErrorFunct: without a context it does nothing, and
 * otherwise a null or blank message becomes the unknown-error text, shown inline on the field or
 * else in a titled dialog.
 */
package com.zalrobex.tutarifa.error;

import android.content.Context;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.utils.Utils;

public class ErrorGUI implements Error {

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
	}

	@Override
	public void showErrorDialog(Context context) {}
}
