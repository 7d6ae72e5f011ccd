/*
 * Handles the permanence alert, alert 13, at most once per notified flag. It runs only when the
 * alert's status is 1, it is not yet notified and a current line plan exists. It then compares
 * today with the plan's stored permanence timestamp. A notification opening WeplanActivity is
 * shown for registered accounts, or when the day count passes a resource threshold. The alert is
 * then marked notified either way.
 */
package com.zalrobex.tutarifa.classic.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.notifications.NotificationCenter;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.MutableDateTime;

public class AlarmReceiverPermanence extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // permanence alert
        Alert alert = Alert.getAlert(13);
        if (alert != null && alert.getStatus() == 1 && alert.getNotified() == 0) {
            RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
            if (relationLinePlan != null) {
                // calcular dias diferencia entre la fecha actual y la fecha guardada en @permanence de la relationlineplan.
                DateTime dateTimeNow = new DateTime();

                MutableDateTime dateTimePermanence = new MutableDateTime();
                dateTimePermanence.setMillis(relationLinePlan.getPermanence());

                // Positive when the permanence date is in the future. Only whole days count, so 36
                // hours ahead gives 1.
                Days daysDifferenceObj = Days.daysBetween(dateTimeNow, dateTimePermanence);
                int daysDifference = daysDifferenceObj.getDays();

                int defaultPermanenceNumber = context.getResources().getInteger(R.integer.alert_permanence_default_value);

                WeplanAccount weplanAccount = WeplanAccount.getCurrent();
                boolean isRegistered = weplanAccount.isRegistered();
                // For instance, if the resource held 30, an unregistered account with 29 days left
                // passes because 29 + 1 >= 30.
                if (isRegistered || daysDifference + 1 >= defaultPermanenceNumber) {
                    NotificationCenter notificationCenter = NotificationCenter.with(context);

                    // Cancelling id 10013 first removes any earlier permanence notification before
                    // the new one is posted.
                    notificationCenter.cancel(10013);

                    Intent intentFragment = new Intent(AppWePlan.getInstance().getBaseContext(), WeplanActivity.class);

                    // daysDifference is both the plural selector and the number formatted into the
                    // text.
                    notificationCenter.title(R.string.app_name)
                            .body(context.getResources().getQuantityString(R.plurals.alert_notification_permanence, daysDifference, daysDifference))
                            .id(10013)
                            .launchActivityOnClick(intentFragment)
                            .show();
                }

                // Runs whether or not a notification was shown, so the check won't fire again
                // until the flag is reset elsewhere.
                alert.setNotified(1);
                alert.save();
            }
        }
    }
}
