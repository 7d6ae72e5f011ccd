/*
 * Reacts to Firebase instance-ID token refreshes: it reads the new token, logs it, and forwards it
 * through FCMUtils with the application instance, but only when a current device identity exists.
 */
package com.zalrobex.tutarifa.clean.fcm;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import timber.log.Timber;

/*
    FCM Service
 */
public class FCMIDService extends FirebaseInstanceIdService {

    //region Public Methods

    @Override
    public void onTokenRefresh () {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Timber.d ( "Refreshed token: %s", refreshedToken );

        // With no current device identity the refreshed token is dropped; nothing here keeps it
        // for a later send.
        if (RelationWeplanDeviceIdentity.getCurrent () != null) {
            sendRegistrationToServer ( refreshedToken );
        }
    }

    //endregion

    //region Private Methods

    private void sendRegistrationToServer ( String refreshedToken ) {
        FCMUtils.sendFCMToSC ( AppWePlan.getInstance (), refreshedToken );
    }

    //endregion
}
