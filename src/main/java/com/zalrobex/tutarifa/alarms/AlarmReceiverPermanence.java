/*
 * Shows the end-of-permanence reminder for alert 13, but only when that alert is active and not
 * yet notified and a current line plan exists. The notification states how many days remain and
 * opens WeplanActivity when tapped.
 */
package com.zalrobex.tutarifa.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.models.Alert;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.notifications.NotificationCenter;
import com.zalrobex.tutarifa.utils.AppWePlan;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.MutableDateTime;

public class AlarmReceiverPermanence extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Alert alert = Alert.getAlert(13);

        if (alert != null && alert.getStatus() == 1 && alert.getNotified() == 0) {

            RelationLinePlan obj = RelationLinePlan.getCurrent();

            if (obj != null) {

                DateTime dateCurrent = new DateTime();
                MutableDateTime dateEndPermanence = new MutableDateTime();
                dateEndPermanence.setMillis(obj.getPermanence());

                // Counts whole days from now to the stored end date, truncated. Example: now June
                // 13 09:00 and end June 20 09:00 give 7; an end date already past gives a negative
                // count.
                int days = Days.daysBetween(dateCurrent, dateEndPermanence).getDays();
                NotificationCenter.with(context)
                        .title(R.string.app_name)
                        .body(context.getString(R.string.alert_notification_permanence, days))
                        .id(10013)
                        .launchOnClick(new Intent(AppWePlan.getInstance().getBaseContext(), WeplanActivity.class))
                        .show();

                // Setting notified to 1 makes the guard above fail, so a repeated broadcast does
                // not show the reminder again.
                alert.setNotified(1);
                alert.save();
            }
        }


    }
}
