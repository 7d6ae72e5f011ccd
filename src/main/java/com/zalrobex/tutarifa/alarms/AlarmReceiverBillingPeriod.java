/*
 * Handles the billing-period alarm. It resets the alerts' notified flags and shows a silent
 * notification with id 10001 when alert 1 is active. It then starts ComparisonService and, last,
 * schedules the next billing alarm.
 */
package com.zalrobex.tutarifa.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.notifications.NotificationCenter;
import com.zalrobex.tutarifa.service.ComparisonService;
import com.zalrobex.tutarifa.utils.AlertUtils;

import timber.log.Timber;

public class AlarmReceiverBillingPeriod extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Timber.i("alarms -> go alarm billing period");

        AlertUtils.putAllFalseNotified();

        if (AlertUtils.isAlertActivated(1)) {

            String body = context.getString(R.string.alert_billing_period_start);

            NotificationCenter.with(context)
                    .title(R.string.app_name)
                    .body(body)
                    .id(10001)
                    .silenceIt()
                    .show();

            Timber.i("alarms -> alarm billing period show");

        }


        launchComparisonProcess(context);

        // The billing alarm is one-shot, so each run sets the next period's alarm; nothing is set
        // when there is no current plan or line plan.
        AlarmsVarious.createAlarmBillingPeriod(context);

    }

    private void launchComparisonProcess(Context context) {
        Intent i = new Intent(context, ComparisonService.class);
        context.startService(i);
    }
}
