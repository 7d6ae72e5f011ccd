/*
 * Contract for handlers that show an error message, either inline on a field or in a titled
 * dialog.
 */
package com.zalrobex.tutarifa.error;

import android.content.Context;
import android.widget.TextView;

public interface Error {
	
	void manageError(Context context, String msg, String tittle, TextView field);
	void showErrorDialog(Context context);
}
