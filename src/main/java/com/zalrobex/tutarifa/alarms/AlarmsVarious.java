/*
 * Schedules the app's AlarmManager alarms, each aimed at one receiver in this package. They are a
 * half-hourly snapshot, a daily 23:55 snapshot, a daily midnight cleanup, a one-shot
 * billing-period alarm, a one-shot permanence reminder, a repeating user-data send and a one-shot
 * ranking retry. All use RTC_WAKEUP wall-clock times. The billing alarm is re-armed by its own
 * receiver. The send-data and ranking-retry methods first look for an existing PendingIntent, so
 * repeated calls leave a scheduled alarm's timing alone.
 */
package com.zalrobex.tutarifa.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.zalrobex.tutarifa.models.Alert;
import com.zalrobex.tutarifa.models.Config;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.WeplanAccount;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

import timber.log.Timber;

/**
 * Every PendingIntent here uses request code 0 and flags 0 (the ranking retry is one-shot), told apart only by receiver class.
 * Scheduling the same receiver again replaces its earlier alarm.
 */
public class AlarmsVarious {

    /**
     * Starts at the next half past the hour and keeps the current seconds and milliseconds.
     * Example: at 10:45 the hour moves to 11, giving 11:30; at 10:10 or 10:30 it stays in the same
     * hour, giving 10:30.
     */
    public static void createAlarm30(Context ctx) {
        MutableDateTime date = new MutableDateTime();
        if (date.getMinuteOfHour()>30){
            date.addHours(1);
        }
        date.setMinuteOfHour(30);

        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, AlarmReceiver30.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, date.getMillis(),
                AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
    }

    /**
     * Fires daily at 23:55; only hour, minute and second are set, so the current milliseconds
     * remain. If called after 23:55, the first time is already past, so AlarmManager delivers it
     * at once and then repeats daily.
     */
    public static void createAlarmPreDay(Context ctx) {
        MutableDateTime date = new MutableDateTime();
        date.setHourOfDay(23);
        date.setMinuteOfHour(55);
        date.setSecondOfMinute(0);

        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, AlarmReceiverPreDay.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, date.getMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void createAlarmPostDay(Context ctx) {
        // Uses midnight at the start of tomorrow, taken from Joda's start of day, and repeats it
        // every day.
        MutableDateTime date = new MutableDateTime(DateTime.now().withTimeAtStartOfDay().getMillis());
        date.addDays(1);

        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, AlarmReceiverPostDay.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, date.getMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Sets a single alarm at 09:00 on the line plan's billing day, in this month or, if that
     * moment has passed, in the next month. It returns without scheduling when there is no current
     * plan or no current line plan.
     */
    public static void createAlarmBillingPeriod(Context ctx) {

        RelationLinePlan linePlan = RelationLinePlan.getCurrent();
        if (WeplanAccount.getCurrentPlan() == null || linePlan == null) {
            return;
        }
        MutableDateTime mt = new MutableDateTime();

        // The billing day is clamped to the current month: day 31 in a 30-day month becomes 30,
        // and 0 becomes 1.
        if (linePlan.getBillingDay() > mt.dayOfMonth().getMaximumValue()) {
            mt.setDayOfMonth(mt.dayOfMonth().getMaximumValue());
        } else if (linePlan.getBillingDay() == 0) {
            mt.setDayOfMonth(1);
        } else {
            mt.setDayOfMonth(linePlan.getBillingDay());
        }


        mt.setHourOfDay(9);
        mt.setMinuteOfHour(0);
        mt.setSecondOfMinute(0);

        // Joda's addMonths also clamps. Example: billing day 31 at 10:00 on March 31 gives March
        // 31 09:00, which has passed, so it becomes April 30 09:00.
        if (System.currentTimeMillis() > mt.getMillis()) {
            mt.addMonths(1);
        }

        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, AlarmReceiverBillingPeriod.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);

        alarmMgr.set(AlarmManager.RTC_WAKEUP, mt.getMillis(),
                pendingIntent);

        Timber.i("weplan_alarms -> create succesful alarm billing period with %s",mt.getMillis());
    }

    /**
     * Sets a one-time reminder for alert 13, only while it is active (status 1) and not marked
     * notified (0). It fires at 09:00 on the end-of-permanence date minus the alert's quantity in
     * days; for example, June 20 with quantity 7 gives June 13 09:00.
     */
    public static void createAlarmPermanence(Context ctx) {

        // create a custom alarm

        Alert alert = Alert.getAlert(13);

        if (alert != null && alert.getStatus() == 1 && alert.getNotified() == 0) {

            RelationLinePlan obj = RelationLinePlan.getCurrent();

            if (WeplanAccount.getCurrentPlan() == null || obj == null) {
                return;
            }

            long millisEndPermanence = obj.getPermanence();

            MutableDateTime dateEndPermanence = new MutableDateTime(millisEndPermanence);
            dateEndPermanence.setHourOfDay(9);
            dateEndPermanence.setMinuteOfHour(0);
            dateEndPermanence.setSecondOfMinute(0);
            dateEndPermanence.addDays((int) (-alert.getQuantity()));

            AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent intentAlarm = new Intent(ctx, AlarmReceiverPermanence.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intentAlarm, 0);

            alarmMgr.set(AlarmManager.RTC_WAKEUP, dateEndPermanence.getMillis(),
                    pendingIntent);

            Timber.i("weplan_alarms -> weplan_alarms -> alarm permanence created with %s", dateEndPermanence.getMillis());

            // Marking the alert notified makes the guard above fail on later calls, so this alarm
            // is scheduled only once.
            alert.setNotified(1);
            alert.save();
        }
    }

    public static void createAlarmSendData(Context ctx) {

        Intent intent = new Intent(ctx, AlarmSendUserData.class);
        // With FLAG_NO_CREATE the lookup returns null when no matching PendingIntent exists, so
        // non-null means the repeating send alarm is already registered and is left untouched.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_NO_CREATE); //verificamos si ya está creado
        boolean alarmUp = (pendingIntent != null);
        Timber.d("Is AlarmSendData Up?: %s", alarmUp);
        if (!alarmUp) {
            //Creamos un alarma para enviar los datos
            int horasFrecuenciaAlarmParaEnviarDatos = getHoursForSendDataAlarmFromConfig();
            long alarmFirstTime = DateTime.now().getMillis();
            AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            intent = new Intent(ctx, AlarmSendUserData.class);
            pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);

            // The first run is now. The interval is hours times HOUR_IN_MILLIS, a long, so the
            // product is computed as a long. Example: 12 hours gives 43,200,000 ms.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, alarmFirstTime, horasFrecuenciaAlarmParaEnviarDatos * DateUtils.HOUR_IN_MILLIS, pendingIntent);

            Timber.d("Alarm Send Data set ok");
        }
    }

    public static void createAlarmRetrySendRankingResults(Context ctx) {
        Intent intent = new Intent(ctx, AlarmRetrySendRankingResults.class);
        // A non-null result means a retry is still registered, so no second one is scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT); //verificamos si ya está creado
        boolean alarmUp = (pendingIntent != null);
        Timber.d("Is AlarmRetrySendRankingResults Up?: %s", alarmUp);
        if (!alarmUp) {
            //Creamos un alarma para reintentar el envío de los resultados (solo ranking)
            int minutosReintento = getMinutesForRankinResultRetryFromConfig();
            long alarmFirstTime = DateTime.now().getMillis();
            AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            intent = new Intent(ctx, AlarmRetrySendRankingResults.class);
            pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            // Fires once after the configured delay. Example: 60 minutes gives now plus 3,600,000
            // ms.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmFirstTime + (DateUtils.MINUTE_IN_MILLIS * minutosReintento), pendingIntent);
        }
    }

    /**
     * Matches by receiver class, request code 0 and the one-shot flag, the same as the PendingIntent used when
     * scheduling.
     */
    public static void cancelAlarmRetrySendRankinResults(Context ctx) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, AlarmRetrySendRankingResults.class), PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent itself, not only the alarm, lets the FLAG_NO_CREATE check
        // in createAlarmRetrySendRankingResults return null again, so a new retry can be
        // scheduled.
        pendingIntent.cancel();
    }

    /**
     * When config entry 8 exists, its getInt() value replaces the default as stored.
     */
    private static int getHoursForSendDataAlarmFromConfig() {
        /*cada cuantas horas intentaremos enviar datos, 24 por defecto*/
        int frecuenciaAlarmParaEnviarDatos = 24;
        Config oParam = Config.getById(8);
        if (oParam != null) {
            frecuenciaAlarmParaEnviarDatos = oParam.getInt();
        }
        return frecuenciaAlarmParaEnviarDatos;
    }

    /**
     * When config entry 3 exists, its getInt() value replaces the default as stored.
     */
    private static int getMinutesForRankinResultRetryFromConfig() {
        /*cada cuantos minutos intentaremos enviar el siguiente protocolo de resultados, 60 por defecto*/
        int minutosReintento = 60;
        Config oParam = Config.getById(3);
        if (oParam != null) {
            minutosReintento = oParam.getInt();
        }
        return minutosReintento;
    }


}
