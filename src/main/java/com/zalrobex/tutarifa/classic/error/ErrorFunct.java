/*
 * Handler chosen for functional-type codes; given a context, it replaces a null or blank message
 * with the unknown-error text, then shows it as the given text view's error or, without a view, in
 * a dialog with the title.
 */
package com.zalrobex.tutarifa.classic.error;

import android.content.Context;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.StringUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;

public class ErrorFunct implements Error{

	@Override
	public void manageError(Context context, String errorDialogMsg, String errorDialogTitle, TextView editTextError) {
		
		if (context != null){

			if ((errorDialogMsg == null) || StringUtils.isBlank(errorDialogMsg)){
				errorDialogMsg = context.getResources().getString(R.string.error_message_unknown_error);
			}
			
			if (editTextError != null){
				editTextError.setError(errorDialogMsg);
			}else{
				Utils.showErrorDialog(context, errorDialogTitle, errorDialogMsg);
			}

		}
	}

	@Override
	public void showErrorDialog(Context caller) {
	}

}
