/*
 * Checks whether Google Play services can be used on the device, showing the library's error
 * dialog when the user can resolve the problem.
 */
package com.zalrobex.tutarifa.clean.common;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import timber.log.Timber;

public class GooglePlayServicesUtils {

    /**
     * Check Google Play Services availability
     *
     * @param activity target activity
     * @return Return true if Google Play Services exist and false in other case.
     */
    public static boolean checkPlayServicesInstalled(Activity activity) {
        // Request code passed to the error dialog so the activity can recognise the dialog's
        // result.
        int requestCode = 9000;
        boolean isPlayServicesInstalled;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        try {
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
            // Any code other than SUCCESS yields false, even when a dialog is shown; an exception
            // from the check or from the dialog also yields false.
            if (resultCode != ConnectionResult.SUCCESS) {
                if (googleApiAvailability.isUserResolvableError(resultCode)) {
                    googleApiAvailability.getErrorDialog(activity, resultCode, requestCode).show();
                } else {
                    Timber.w("This device is not supported.");
                }
                isPlayServicesInstalled = false;
            } else {
                isPlayServicesInstalled = true;
            }
        } catch (Exception exception) {
            Timber.e(exception, "Error to check Google Play Services");
            isPlayServicesInstalled = false;
        }
        Timber.d("isPlayServicesInstalled? %s", isPlayServicesInstalled);
        return isPlayServicesInstalled;
    }
}
