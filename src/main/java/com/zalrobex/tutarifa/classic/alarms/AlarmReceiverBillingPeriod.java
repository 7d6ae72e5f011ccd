package com.zalrobex.tutarifa.classic.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.notifications.NotificationCenter;
import com.zalrobex.tutarifa.classic.service.ComparisonService;
import com.zalrobex.tutarifa.classic.utils.AlertUtils;
import com.zalrobex.tutarifa.clean.domain.send_data.SendConsumptionSummaries;

import timber.log.Timber;

/**
 * Runs at the end of each billing period and schedules the alarm for the next one.
 */
public class AlarmReceiverBillingPeriod extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("alarms -> go alarm billing period");

        //aqui llega a cada fin de periodo y se envian los sumarios de consumo
        new SendConsumptionSummaries().inBackground();
        //resetea el estado de notificacion de las alertas
        AlertUtils.putAllFalseNotified();
        // alerta principio/fin de periodo
        if (AlertUtils.isAlertActivated(1)) {
            // The fixed id 10001 replaces an earlier billing-period notification instead of
            // stacking a new one.
            NotificationCenter notifCenter = NotificationCenter.with(context);
            notifCenter.title(R.string.app_name)
                    .body(context.getString(R.string.alert_billing_period_start))
                    .id(10001)
                    .silenceIt()
                    .show();

            Timber.i("alarms -> alarm billing period show");
        }
        // Rescheduling comes last, so an exception in any earlier step leaves no alarm for the
        // next period.
        launchComparisonProcess(context);
        //crea una nueva alarma para el inicio del nuevo periodo
        AlarmsVarious.createAlarmBillingPeriod(context);
    }

    private void launchComparisonProcess(Context context) {
        Intent intentComparison = new Intent(context, ComparisonService.class);
        context.startService(intentComparison);
    }
}
