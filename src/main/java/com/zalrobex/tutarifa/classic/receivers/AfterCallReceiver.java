/*
 * Holds the steps to run once a call ends: when the intent's TelephonyManager.EXTRA_STATE is idle,
 * it shows the first-use notification if preferences still mark first use, and then saves the last
 * call.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.clean.common.NotificationUtils;

public class AfterCallReceiver extends BroadcastReceiver {
    public AfterCallReceiver() {
        super();
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
    }

    private void doAction(Context ctx, Intent intent) {
        // Any state other than idle, such as ringing or offhook, skips both steps.
        if (isEndingCall(intent)) {
            checkFirstUse(ctx);
            Call.saveLastCall(ctx);
        }
    }

    private String getStateFromIntent(Intent intent) {
        return intent.getStringExtra(TelephonyManager.EXTRA_STATE);
    }

    private boolean isEndingCall(Intent intent) {
        // The intent must carry EXTRA_STATE, because equals is called on the extracted string.
        return getStateFromIntent(intent).equals(TelephonyManager.EXTRA_STATE_IDLE);
    }

    private void checkFirstUse(final Context ctx) {
        if (Preferences.getInstance(ctx).isFirstUse()) {
            NotificationUtils.showFirstUseNotification(ctx);
        }
    }
}
