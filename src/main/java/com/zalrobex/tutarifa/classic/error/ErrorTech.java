/*
 * Handler chosen for technical-type codes, built with the code itself. The constructor records the
 * constant's name and sets both the category and action labels to "Error". manageError, given a
 * context, swaps a null or blank message for the unknown-error text and shows it on the text view
 * if one is passed, otherwise in a titled dialog.
 */
package com.zalrobex.tutarifa.classic.error;

import android.content.Context;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.StringUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;

public class ErrorTech implements Error {

    private String ERROR_CATEGORY;
    private String ERROR_ACTION;
    private String errorName;

    public ErrorTech(ErrorDispatcher.ErrorCodes errorCode) {
        errorName = errorCode.name();

        setGoogleAnalyticsErrorCategory();

        setGoogleAnalyticsErrorAction();
    }

    private void setGoogleAnalyticsErrorAction() {
        ERROR_ACTION = "Error";
    }

    private void setGoogleAnalyticsErrorCategory() {
        ERROR_CATEGORY = "Error";
    }

    @Override
    public void manageError(Context context, String errorDialogMsg, String errorDialogTitle, TextView editTextError) {
        // Without a context nothing is shown.
        if (context != null) {

            if ((errorDialogMsg == null) || StringUtils.isBlank(errorDialogMsg)) {
                errorDialogMsg = context.getResources().getString(R.string.error_message_unknown_error);
            }


            if (editTextError != null) {
                editTextError.setError(errorDialogMsg);
            } else {
                Utils.showErrorDialog(context, errorDialogTitle, errorDialogMsg);
            }

        }
    }

    @Override
    public void showErrorDialog(Context caller) {
    }

}
