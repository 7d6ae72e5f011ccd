/*
 * Deletes stored consumption data older than six months and then schedules the next run of this
 * same alarm. The cutoff is computed once and passed to every delete, so all tables are trimmed to
 * the same instant.
 */
package com.zalrobex.tutarifa.classic.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.classic.models.AppUsage;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.InternetData;
import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.classic.models.VoipConsumption;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.DeleteOldInternetDataDaily;

import org.joda.time.DateTime;

import timber.log.Timber;

public class AlarmReceiverPostDay extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("Inicio alarmReceiverPostday");

        //borra los datos mas antiguos de 6 meses de appUsage, internetData, voip, llamadas y sms
        deleteOlderData();
        //programa la siguiente ejecucion
        AlarmsVarious.createAlarmPostDay(context);

        Timber.d("Fin alarmReceiverPostday");
    }

    private void deleteOlderData() {
        DateTime date = new DateTime();
        // For example, a run on 31 August gives a cutoff of 28 or 29 February, because Joda clamps
        // the result to the month's last day.
        date = date.minusMonths(6);

        //borro los datos hasta esta fecha
        long millis = date.getMillis();
        AppUsage.deleteByOlderDate(millis);
        InternetData.deleteByOlderDate(millis);
        VoipConsumption.deleteByOlderDate(millis);
        Call.deleteByOlderDate(millis);
        Sms.deleteByOlderDate(millis);
        new DeleteOldInternetDataDaily().deleteByDate(millis);
    }
}
