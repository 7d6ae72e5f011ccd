package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.models.AppDataLast;
import com.zalrobex.tutarifa.models.InternetDataLast;
import com.zalrobex.tutarifa.models.TrafficSnapshot;
import com.zalrobex.tutarifa.utils.AlertUtils;

public class BootReceiver extends BroadcastReceiver {

    /**
     * TrafficStats counters restart from zero after a reboot. When they are not above the stored
     * totals, the stored last values are deleted so later differences start from the new counters.
     * AlarmManager alarms do not survive a reboot, so they are set again.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //comprobamos los contadores almacenados
        if (!TrafficSnapshot.isTrafficStatsGreaterThanTotalLast()) {
            //reiniciar lastData de AppDataLast e InternetDataLast
            AppDataLast.deleteDataLast();
            InternetDataLast.deleteTotalLast();
        }
        //Alarmas que no duran hasta el reinicio del telefono
        AlarmsVarious.createAlarm30(context);
        AlarmsVarious.createAlarmPreDay(context);
        AlarmsVarious.createAlarmPostDay(context);
        AlarmsVarious.createAlarmBillingPeriod(context);
        AlarmsVarious.createAlarmSendData(context);
        //creamos la alarma de aviso de permanencia
        AlertUtils.createAlarmPermanenceIfAlertActivated(context);
    }
}
