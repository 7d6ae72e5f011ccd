/*
 * Bound service that hands the platform a new WeplanAccountAuthenticator's binder on every bind.
 */
package com.zalrobex.tutarifa.clean.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WeplanAuthService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        WeplanAccountAuthenticator weplanAccountAuthenticator = new WeplanAccountAuthenticator(this);
        return weplanAccountAuthenticator.getIBinder();
    }
}
