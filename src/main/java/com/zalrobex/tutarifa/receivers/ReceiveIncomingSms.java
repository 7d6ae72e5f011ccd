/*
 * Records an outgoing SMS event after a pause of up to three seconds. It bills the new Sms against
 * the current plan, or saves it plainly when there is no plan. It then trims older SMS records and
 * checks the SMS alerts.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.AlertUtils;

public class ReceiveIncomingSms extends BroadcastReceiver {
    //region Overrides
    @Override
    public void onReceive(Context context, Intent intent) {

        // isSave becomes true at the end of the first pass, so the loop body runs once.
        int tries = 0;
        boolean isSave = false;
        while(tries<5 && !isSave) {
            tries++;
            try {
                // Object.wait requires holding the context's monitor. It returns after 3000 ms
                // unless another thread notifies that object first.
                synchronized (context) {
                    context.wait(3000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Sms sms = new Sms();

            BasePlan currentPlan = WeplanAccount.getCurrentPlan();

            // With a plan the SMS goes through bill; without one it is stored by save.
            if(currentPlan != null){
                sms.bill(currentPlan);
            } else {
                sms.save();
            }
            Sms.deleteOlderSms();
            isSave = true;
        }

        AlertUtils.checkSmsAlerts(context);
    }
    //endregion
}
