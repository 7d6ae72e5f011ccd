/*
 * Contract for error handlers that report a titled message through a context, optionally onto a
 * text view.
 */
package com.zalrobex.tutarifa.classic.error;

import android.content.Context;
import android.widget.TextView;

public interface Error {

	public void manageError(final Context context, final String errorDialogMsg, final String errorDialogTitle, final TextView error_msg_box);
	public void showErrorDialog(final Context context);
}
