/*
 * Schedules the app's background broadcasts through the system AlarmManager, each tied to a fixed
 * request code and receiver class so the same PendingIntent can be found, replaced or cancelled
 * later. initAlarms is the entry point. Send-data, version-check and consumption-summary alarms
 * are created only when a FLAG_NO_CREATE lookup finds no existing PendingIntent. Post-day and
 * billing-period alarms are recomputed and replaced on every call. Trigger times come from the
 * current plan relation, alert and config records, and every schedule goes through the set,
 * setExact and setRepeating helpers.
 */
package com.zalrobex.tutarifa.classic.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.Config;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

import timber.log.Timber;

public class AlarmsVarious {

    /**
     * A lookup or cancel matches only when it passes the same request code and receiver class used
     * at creation.
     */
    private static final int REQUEST_CODE_ALARM_BILLING_PERIOD = 5;
    private static final int REQUEST_CODE_ALARM_CHECK_VERSIONS = 6;
    private static final int REQUEST_CODE_ALARM_CONSUMPTION_SUMMARY = 7;
    private static final int REQUEST_CODE_ALARM_PERMANENCE = 8;
    private static final int REQUEST_CODE_ALARM_POST_DAY = 4;
    private static final int REQUEST_CODE_ALARM_SEND_DATA = 2;
    private static final int REQUEST_CODE_ALARM_SEND_RANKING_RESULTS = 9;

    /**
     * Cancels both the scheduled alarm and the PendingIntent itself, so a later FLAG_NO_CREATE
     * lookup returns null and a new retry can be scheduled. Flag 0 creates the PendingIntent if
     * none exists.
     */
    public static void cancelAlarmRetrySendRankinResults(Context pContext) {
        Intent mIntent = new Intent(pContext, AlarmRetrySendRankingResults.class);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(pContext, REQUEST_CODE_ALARM_SEND_RANKING_RESULTS, mIntent, 0);

        AlarmManager mAlarmManager = getAlarmManager(pContext);
        mAlarmManager.cancel(mPendingIntent);
        mPendingIntent.cancel();
    }

    public static void createAlarmBillingPeriod(Context pContext) {
        Intent mIntent = new Intent(pContext, AlarmReceiverBillingPeriod.class);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(pContext, REQUEST_CODE_ALARM_BILLING_PERIOD, mIntent, 0);

        createMonthlyAlarmForBillingPeriodStart(pContext, mPendingIntent);
    }

    private static void createAlarmCheckVersions(Context pContext) {
        // Skipping an existing alarm keeps it from being replaced and restarted from now.
        final boolean isAlarmUp = isCheckVersionsAlarmUp(pContext);

        Timber.d("Is AlarmCheckVersion Up?: %s", isAlarmUp);
        if (!isAlarmUp) {
            DateTime mDateTime = DateTime.now();

            Intent mIntent = new Intent(pContext, AlarmCheckVersions.class);
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(pContext, REQUEST_CODE_ALARM_CHECK_VERSIONS, mIntent, 0);

            // The first trigger is now, so a new alarm fires at once and then about daily;
            // repeating alarms are inexact from KitKat on.
            setRepeating(pContext, AlarmManager.RTC_WAKEUP, mDateTime.getMillis(), AlarmManager.INTERVAL_DAY, mPendingIntent);
            Timber.d("Alarm Check version set ok");
        }
    }

    private static void createAlarmConsumptionSummary(Context pContext) {
        final boolean isAlarmUp = isConsumptionSummaryAlarmUp(pContext);

        if (!isAlarmUp) {
            Intent mIntent = new Intent(pContext, AlarmReceiverConsumptionSummary.class);
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(pContext, REQUEST_CODE_ALARM_CONSUMPTION_SUMMARY, mIntent, 0);

            DateTime mDateTime = DateTime.now();

            setRepeating(pContext, AlarmManager.RTC_WAKEUP, mDateTime.getMillis(), AlarmManager.INTERVAL_DAY, mPendingIntent);
        }
    }

    /**
     * Runs only when alert 13 exists with status 1 and notified 0, and both an account plan and a
     * current line-plan relation exist.
     */
    public static void createAlarmPermanence(Context context) {
        Alert alertPermanence = Alert.getAlert(13);

        if (alertPermanence != null && alertPermanence.getStatus() == 1 && alertPermanence.getNotified() == 0) {
            RelationLinePlan mRelationActivePlan = RelationLinePlan.getCurrent();

            if (WeplanAccount.getCurrentPlan() == null || mRelationActivePlan == null) {
                return;
            }

            long permanence = mRelationActivePlan.getPermanence();

            // The permanence value is epoch milliseconds. It is moved to 09:00:00 in the default
            // zone, and then the alert quantity is subtracted as days. Example: a permanence on
            // the 20th with quantity 7 gives an alarm on the 13th at 09:00:00.
            MutableDateTime dateTimePermanence = new MutableDateTime(permanence);
            dateTimePermanence.setHourOfDay(9);
            dateTimePermanence.setMinuteOfHour(0);
            dateTimePermanence.setSecondOfMinute(0);

            dateTimePermanence.addDays((int) -alertPermanence.getQuantity());

            Intent mIntent = new Intent(context, AlarmReceiverPermanence.class);
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_ALARM_PERMANENCE, mIntent, 0);

            set(context, AlarmManager.RTC_WAKEUP, dateTimePermanence.getMillis(), mPendingIntent);

            Timber.i("weplan_alarms -> weplan_alarms -> alarm permanence created with %s", dateTimePermanence.getMillis());
        }
    }

    public static void createAlarmPostDay(Context pContext) {

        // Start of today plus one day is the coming midnight; a call at 15:40 yields 00:00
        // tomorrow.
        MutableDateTime mDateTime = new MutableDateTime(DateTime.now().withTimeAtStartOfDay().getMillis());
        mDateTime.addDays(1);

        Intent mIntent = new Intent(pContext, AlarmReceiverPostDay.class);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(pContext, REQUEST_CODE_ALARM_POST_DAY, mIntent, 0);

        // Adds one second on KitKat and later, one minute before, giving 00:00:01 or 00:01:00.
        if (OSVersionUtils.isGreaterOrEqualThanKitkat()) {
            mDateTime.addSeconds(1);
        } else {
            mDateTime.addMinutes(1);
        }

        setExact(pContext, AlarmManager.RTC_WAKEUP, mDateTime.getMillis(), mPendingIntent);
    }

    public static void createAlarmRetrySendRankingResults(Context pContext) {
        Intent mIntent = new Intent(pContext, AlarmRetrySendRankingResults.class);
        // FLAG_NO_CREATE returns null instead of creating, so non-null means a retry is already
        // pending.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(pContext, REQUEST_CODE_ALARM_SEND_RANKING_RESULTS, mIntent, PendingIntent.FLAG_NO_CREATE);

        final boolean isAlarmUp = mPendingIntent != null;

        Timber.d("Is AlarmRetrySendRankingResults Up?: %s", isAlarmUp);
        if (!isAlarmUp) {
            // Config 3 gives minutes, default 60; at 60000 ms per minute, 60 puts the trigger one
            // hour from now.
            final int minutes = getMinutesForRankinResultRetryFromConfig();

            // Request code 9 equals REQUEST_CODE_ALARM_SEND_RANKING_RESULTS, so the lookup and the
            // cancel method match this PendingIntent.
            mPendingIntent = PendingIntent.getBroadcast(pContext, 9, new Intent(pContext, AlarmRetrySendRankingResults.class), 0);
            set(pContext, AlarmManager.RTC_WAKEUP, DateTime.now().getMillis() + (minutes * 60000), mPendingIntent);
        }
    }

    private static void createAlarmSendData(Context pContext) {
        Intent mIntent = new Intent(pContext, AlarmSendUserData.class);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(pContext, REQUEST_CODE_ALARM_SEND_DATA, mIntent, PendingIntent.FLAG_NO_CREATE);
        final boolean isAlarmUp = mPendingIntent != null;

        Timber.d("Is AlarmSendData Up?: %s", isAlarmUp);
        if (!isAlarmUp) {
            // The interval is read only when the alarm is created, so a changed config has no
            // effect while the PendingIntent exists.
            final int intervalHours = getHoursForSendDataAlarmFromConfig();

            DateTime mDateTime = DateTime.now();

            mPendingIntent = PendingIntent.getBroadcast(pContext, REQUEST_CODE_ALARM_SEND_DATA, new Intent(pContext, AlarmSendUserData.class), 0);
            // Example: 6 hours gives an interval of 21,600,000 ms, with the first trigger now.
            setRepeating(pContext, AlarmManager.RTC_WAKEUP, mDateTime.getMillis(), AlarmManager.INTERVAL_HOUR * intervalHours, mPendingIntent);

            Timber.d("Alarm Send Data set ok");
        }
    }

    /**
     * Returns without scheduling when there is no account plan or current relation.
     */
    private static void createMonthlyAlarmForBillingPeriodStart(Context pContext, PendingIntent pPendingIntent) {

        RelationLinePlan relationActivePlan = RelationLinePlan.getCurrent();

        if (WeplanAccount.getCurrentPlan() == null || relationActivePlan == null) {
            return;
        }

        MutableDateTime mDateTimeCurrent = new MutableDateTime();
        DateTime mDateTimeOriginally = DateTime.now();

        // A billing day past the month's end is clamped to the last day, so 31 becomes 28 in a
        // 28-day February. Day 0 means the 1st.
        if (relationActivePlan.getBillingDay() > mDateTimeCurrent.dayOfMonth().getMaximumValue()) {
            mDateTimeCurrent.setDayOfMonth(mDateTimeCurrent.dayOfMonth().getMaximumValue());
        } else if (relationActivePlan.getBillingDay() == 0){
            mDateTimeCurrent.setDayOfMonth(1);
        } else {
            mDateTimeCurrent.setDayOfMonth(relationActivePlan.getBillingDay());
        }

        mDateTimeCurrent.setHourOfDay(9);
        // Only the hour is fixed at 9; the minute and second are copied from now.
        mDateTimeCurrent.setMinuteOfHour(mDateTimeOriginally.getMinuteOfHour());
        mDateTimeCurrent.setSecondOfMinute(mDateTimeOriginally.getSecondOfMinute());

        // Example: with billing day 20 and today the 25th, the 20th has passed, so the alarm goes
        // to the 20th of next month. On the billing day itself from 10:00 on, it also moves a
        // month ahead.
        if (System.currentTimeMillis() > mDateTimeCurrent.getMillis()) {
            mDateTimeCurrent.addMonths(1);
        }

        set(pContext, AlarmManager.RTC_WAKEUP, mDateTimeCurrent.getMillis(), pPendingIntent);

        Timber.i("weplan_alarms -> create succesful alarm billing period with %s", mDateTimeCurrent.getMillis());
    }


    private static AlarmManager getAlarmManager(Context pContext) {
        return (AlarmManager) pContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Config 8 gives hours; the default is 24 when the record is missing.
     */
    private static int getHoursForSendDataAlarmFromConfig() {
        Config config = Config.getById(8);
        if (config == null) {
            return 24;
        } else {
            return config.getInt();
        }
    }

    private static int getMinutesForRankinResultRetryFromConfig() {
        Config config = Config.getById(3);
        if (config == null) {
            return 60;
        } else {
            return config.getInt();
        }
    }

    /**
     * Post-day and billing-period alarms are always replaced; the other three are kept if present.
     */
    public static void initAlarms(Context pContext) {
        createAlarmSendData(pContext);
        createAlarmPostDay(pContext);
        createAlarmBillingPeriod(pContext);
        createAlarmCheckVersions(pContext);
        createAlarmConsumptionSummary(pContext);
    }

    private static boolean isCheckVersionsAlarmUp(Context pContext) {
        return PendingIntent.getBroadcast(pContext, REQUEST_CODE_ALARM_CHECK_VERSIONS, new Intent(pContext, AlarmCheckVersions.class), PendingIntent.FLAG_NO_CREATE) != null;
    }

    private static boolean isConsumptionSummaryAlarmUp(Context pContext) {
        return PendingIntent.getBroadcast(pContext, REQUEST_CODE_ALARM_CONSUMPTION_SUMMARY,
                new Intent(pContext, AlarmReceiverConsumptionSummary.class), PendingIntent.FLAG_NO_CREATE) != null;
    }


    /**
     * Inexact from KitKat on. An alarm with an equal PendingIntent is replaced.
     */
    public static void set(Context context, int type, long triggerAtMillis, PendingIntent operation) {
        AlarmManager alarmManager = getAlarmManager(context);
        alarmManager.set(type, triggerAtMillis, operation);
    }

    /**
     * setExactAndAllowWhileIdle from Marshmallow, so Doze does not defer it. setExact from KitKat.
     * Older releases use plain set, which was exact there.
     */
    private static void setExact(Context context, int type, long triggerAtMillis, PendingIntent operation) {
        AlarmManager alarmManager = getAlarmManager(context);
        if (OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else if (OSVersionUtils.isGreaterOrEqualThanKitkat()) {
            alarmManager.setExact(type, triggerAtMillis, operation);
        } else {
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    private static void setRepeating(Context context, int type, long triggerAtMillis, long intervalMillis, PendingIntent operation) {
        AlarmManager alarmManager = getAlarmManager(context);
        alarmManager.setRepeating(type, triggerAtMillis, intervalMillis, operation);
    }
}
