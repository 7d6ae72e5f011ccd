/*
 * Evaluates usage alerts stored as Alert rows against the current billing period's calls, SMS,
 * mobile data and spending, and posts a notification for each alert that reaches its threshold.
 * The entry points checkCallAlerts, checkSmsAlerts and checkDataAlerts fetch their alerts by type,
 * run the private check methods in a fixed order, and format a message with the alert's quantity
 * for sendNotification, which opens WeplanActivity on tap. Each check acts only on an alert with
 * status 1 and notified 0, then sets notified to 1 and saves it, so an alert fires once until
 * putAllFalseNotified clears the flags. The call checks share the static listCallsOut, which
 * checkCallAlerts fills before running them.
 */
package com.zalrobex.tutarifa.utils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.models.Alert;
import com.zalrobex.tutarifa.models.Call;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.InfoCurrentUser;
import com.zalrobex.tutarifa.models.InternetData;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.Sms;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.notifications.NotificationCenter;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.Interval;

import timber.log.Timber;

public class AlertUtils {



    /**
     * Call list for the current billing period, loaded by checkCallAlerts and read by the four
     * call checks; while it is null those checks return false or null.
     */
    private static List<Call> listCallsOut;


    /**Checks if the permanence alert is activated and creates the alarm.*/
    public static void createAlarmPermanenceIfAlertActivated(Context context){
        // The alarm is scheduled only when a current line-plan relation exists, its permanence is
        // positive, and alert type 13 is active and not yet notified.
        RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();
        if (currentRelationLinePlan != null && currentRelationLinePlan.getPermanence() > 0) {

            if (isAlertActivated(13))
                AlarmsVarious.createAlarmPermanence(context);

        }
    }


    /**Checks if the alert is activated for the alert type. */
    public static boolean isAlertActivated(int alertType){
        boolean notify = false;
        Alert alert = Alert.getAlert(alertType);
        // A missing alert gives false; status must be 1 and notified 0, the same gate each private
        // check applies before it evaluates usage.
        if (alert != null && alert.getStatus() == 1 &&
                alert.getNotified() == 0) notify = true;
        return notify;
    }


    /**Checks the consumption of the month and notifies if it reaches the amount entered in the alert.*/
    private static boolean checkConsumption(Alert alertConsumption) {

        boolean notify = false;
        // Without a current plan the consumption stays 0, so the alert can then fire only for a
        // quantity of 0 or less.
        Plan plan = WeplanAccount.getCurrentPlan();
        double consumptionTotal = 0;
        if(plan!=null){
            consumptionTotal =  InfoCurrentUser.getCurrentConsumption(plan);
        }

        if (alertConsumption != null && alertConsumption.getStatus() == 1 &&
                alertConsumption.getNotified() == 0) {
            // The quantity is scaled by 100 before comparing, so a quantity of 20 needs a
            // consumption of at least 2000.
            if (consumptionTotal >= alertConsumption.getQuantity()*100){
                // Saving the notified flag before returning keeps the alert from firing again on
                // the next check.
                alertConsumption.setNotified(1);
                alertConsumption.save();
                notify = true;
            }

        }
        return notify;
    }


    /**Send to notification.*/
    private static void sendNotification(@NonNull  Context context, @NonNull Intent intent, int type, String message) {
        // Posts one notification titled with the app name; the type is used as the notification
        // id, each call site passing a fixed number per alert kind, and tapping the notification
        // launches the given intent.
        NotificationCenter.with(context)
                .title(R.string.app_name)
                .body(message)
                .id(type)
                .launchOnClick(intent)
                .show();
    }


    /**Checks for alerts associated with calls dialed out.*/
    public static void checkCallAlerts(Context context) {

        // All six alerts are fetched up front; any may be null, and each check returns false or
        // null for a null alert.
        Alert alertConsumption = Alert.getAlert(14);
        Alert alertCallQuantity = Alert.getAlert(2);
        Alert alertCallMinutes = Alert.getAlert(3);
        Alert alertCallConsumption = Alert.getAlert(4);
        Alert alertCallLimitMinutes = Alert.getAlert(10);
        Alert alertCallLimitDestinations = Alert.getAlert(16);

        Plan plan = WeplanAccount.getCurrentPlan();
        Intent intent = createWeplanActivityIntent(context);

        String msg;
        Interval intervalMonth = RelationLinePlan.getCurrentBillingPeriod();
        // This must run before the call checks below, which read this shared list instead of
        // querying the calls again.
        listCallsOut = Call.getCallsFromDate(intervalMonth, 2, null);

        if (checkCallQuantity(alertCallQuantity)) {
            String tipe = context.getString(R.string.general_llam).toLowerCase();
            msg = String.format(context.getString(R.string.alert_notification_general), alertCallQuantity.getQuantity(), tipe);
            sendNotification(context, intent, 10002, msg);
        }

        if (checkCallMin(alertCallMinutes)) {
            String tipe = context.getString(R.string.general_minutes).toLowerCase();
            msg = String.format(context.getString(R.string.alert_notification_general), alertCallMinutes.getQuantity(), tipe);
            sendNotification(context, intent, 10003, msg);
        }

        if (checkCallConsumption(alertCallConsumption)) {
            String simbolo = "";
            if(plan!=null){ simbolo = plan.getCountry().getCurrency(); }
            String tipe = context.getString(R.string.general_llam);
            msg = String.format(context.getString(R.string.alert_notification_general_consumption), alertCallConsumption.getQuantity(), simbolo, tipe);
            // Posts the notification the same way sendNotification does, with id 10004.
            NotificationCenter.with(context)
                    .title(R.string.app_name)
                    .body(msg)
                    .id(10004)
                    .launchOnClick(intent)
                    .show();
        }

        // Gets the carrier of a minute-limit alert that crossed its percentage, or null when none
        // did.
        Carrier carrier = checkCallLimitMin(alertCallLimitMinutes);
        if (carrier != null) {
            int tipeNotification = 10010;
            // Carrier ids -4 and -1 take the all-carriers message; any other id puts the carrier's
            // name into the message.
            switch ((int) carrier.getId()) {
                case -4:
                case -1:
                    String percentage = context.getString(R.string.general_percentage);
                    msg = String.format(context.getString(R.string.alert_notification_limit_min_all_carriers), alertCallLimitMinutes.getQuantity(),percentage);
                    break;
                default:
                    percentage = context.getString(R.string.general_percentage);
                    msg = String.format(context.getString(R.string.alert_notification_limit_min_carrier_to), alertCallLimitMinutes.getQuantity(), percentage, carrier.getName());
                    break;
            }
            sendNotification(context, intent, tipeNotification, msg);
        }

        // Same pattern for the destination limit, reusing the carrier variable.
        carrier = checkCallLimitDestinations(alertCallLimitDestinations);
        if (carrier != null) {
            int tipeNotification = 10016;
            String percentageDest = context.getString(R.string.general_percentage);
            switch ((int) carrier.getId()) {
                case -4:
                case -1:
                    msg = String.format(context.getString(R.string.alert_notification_limit_destinations_all_carriers),alertCallLimitDestinations.getQuantity(), percentageDest);
                    break;
                default:
                    msg = String.format(context.getString(R.string.alert_notification_limit_destinations_carrier_to), alertCallLimitDestinations.getQuantity(), percentageDest, carrier.getName());
                    break;
            }
            sendNotification(context, intent, tipeNotification, msg);
        }

        // The overall consumption alert runs last here and in checkSmsAlerts and checkDataAlerts,
        // always under id 10014; once one of them marks it notified, the others skip it.
        if (checkConsumption(alertConsumption)) {
            int tipeNotification = 10014;
            String simbolo = "";
            if(plan!=null){ simbolo = plan.getCountry().getCurrency(); }
            msg = String.format(context.getString(R.string.alert_notification_consumption), alertConsumption.getQuantity(), simbolo);
            sendNotification(context, intent, tipeNotification, msg);
        }


    }


    /**Checks for alerts associated with messages sent.*/
    public static void checkSmsAlerts(Context context) {

        Alert alertConsumption = Alert.getAlert(14);
        Alert alertSmsConsumption = Alert.getAlert(6);
        Alert alertSmsLimit = Alert.getAlert(11);
        Alert alertSmsQuantity = Alert.getAlert(5);

        Plan plan = WeplanAccount.getCurrentPlan();
        Intent intent = createWeplanActivityIntent(context);

        RelationLinePlan.getCurrentBillingPeriod();

        // Any exception from a check is logged and skips the checks after it; checkCallAlerts has
        // no such catch, so its exceptions reach the caller.
        try {

            String tipe;
            String msg;

            Timber.i("read phone history sms checkAlerts");

            if (checkSmsQuantity(alertSmsQuantity)) {

                tipe = context.getString(R.string.general_sms);
                msg = String.format(context.getString(R.string.alert_notification_general), alertSmsQuantity.getQuantity(), tipe);
                sendNotification(context, intent, 10005, msg);

            }

            if (checkSmsConsumption(alertSmsConsumption)) {

                String simbolo = "";
                if(plan!=null){ simbolo = plan.getCountry().getCurrency(); }

                tipe = context.getString(R.string.general_sms);
                msg = String.format(context.getString(R.string.alert_notification_general_consumption), alertSmsConsumption.getQuantity(), simbolo, tipe);
                sendNotification(context, intent, 10006, msg);

            }

            if (checkSmsLimit(alertSmsLimit)) {

                String percentage = context.getString(R.string.general_percentage);
                String smses = context.getString(R.string.general_sms);

                msg = String.format(context.getString(R.string.alert_notification_limit_sms_or_data), alertSmsLimit.getQuantity(),percentage, smses);
                sendNotification(context, intent, 10011, msg);

            }

            if (checkConsumption(alertConsumption)) {
                String simbolo = "";
                if(plan!=null){ simbolo = plan.getCountry().getCurrency(); }
                msg = String.format(context.getString(R.string.alert_notification_consumption), alertConsumption.getQuantity(), simbolo);
                sendNotification(context, intent, 10014, msg);
            }

        } catch (Exception e) {
            Timber.e(e, "checkSmsAlerts");
        }

    }


    /**Checks for alerts associated with wireless data.*/
    public static void checkDataAlerts(Context context) {


        Alert alertConsumption = Alert.getAlert(14);
        Alert alertDataConsumption = Alert.getAlert(8);
        Alert alertDataLimit = Alert.getAlert(12);
        Alert alertDataMB = Alert.getAlert(7);

        Plan plan = WeplanAccount.getCurrentPlan();
        Intent intent = createWeplanActivityIntent(context);

        RelationLinePlan.getCurrentBillingPeriod();


        // As in checkSmsAlerts, an exception in one check is logged and the remaining checks are
        // skipped.
        try {

            String tipe;
            String msg;

            if (checkDataMB(alertDataMB)) {

                tipe = context.getString(R.string.general_mb);
                String data_string = context.getString(R.string.general_data);
                msg = String.format(context.getString(R.string.alert_notification_general), alertDataMB.getQuantity(), tipe, data_string);
                sendNotification(context, intent, 10007, msg);

            }

            if (checkDataConsumption(alertDataConsumption)) {

                String simbolo = "";
                if(plan!=null){ simbolo = plan.getCountry().getCurrency(); }

                tipe = context.getString(R.string.general_data);
                msg = String.format(context.getString(R.string.alert_notification_general_consumption), alertDataConsumption.getQuantity(), simbolo, tipe);
                sendNotification(context, intent, 10008, msg);
            }

            if (checkDataLimit(alertDataLimit)) {

                String percentage = context.getString(R.string.general_percentage);
                String data = context.getString(R.string.general_data).toLowerCase();

                msg = String.format(context.getString(R.string.alert_notification_limit_sms_or_data), alertDataLimit.getQuantity(), percentage, data);
                sendNotification(context, intent, 10012, msg);

            }

            if (checkConsumption(alertConsumption)) {
                String simbolo = "";
                if(plan!=null){ simbolo = plan.getCountry().getCurrency();}
                msg = String.format(context.getString(R.string.alert_notification_consumption), alertConsumption.getQuantity(), simbolo);
                sendNotification(context, intent, 10014, msg);
            }


        } catch (Exception e) {
            Timber.e(e, "checkDataAlerts");
        }

    }


    /**Checks if the Mb navigated in the month reaches the amount entered in the alert.*/
    private static boolean checkDataMB(Alert alertDataMB) {
        boolean isCheck = false;
        if (alertDataMB != null && alertDataMB.getStatus() == 1 &&
                alertDataMB.getNotified() == 0) {

            Interval intervalMonth = RelationLinePlan.getCurrentBillingPeriod();

            // Mobile bytes of the billing period are converted to whole MB by
            // Utils.calculateMBFromBytes and compared with the quantity, so a quantity of 500
            // fires at 500 MB or more.
            double bytesConsumed = InternetData.getBytesConsumedFromMobile(intervalMonth);
            long mb_navegated = Utils.calculateMBFromBytes(bytesConsumed);
            if (alertDataMB != null && mb_navegated >= alertDataMB.getQuantity()) {
                alertDataMB.setNotified(1);
                alertDataMB.save();
                isCheck = true;
            }
        }
        return isCheck;
    }


    /**Checks the price of the data consumed in the month against the amount entered in the alert.*/
    private static boolean checkDataConsumption(Alert alertDataConsumption) {
        boolean isCheck = false;
        if (alertDataConsumption != null && alertDataConsumption.getStatus() == 1 &&
                alertDataConsumption.getNotified() == 0) {

            Interval intervalMonth = RelationLinePlan.getCurrentBillingPeriod();

            double priceConsumed = InternetData.getPriceByDateAndPlan(intervalMonth, WeplanAccount.getCurrentPlan());
            // The quantity is an amount of money; prices are in hundredths, as for calls.
            if (alertDataConsumption != null && (Utils.priceWithTaxes(priceConsumed) / 100) >= (double) alertDataConsumption.getQuantity()) {
                alertDataConsumption.setNotified(1);
                alertDataConsumption.save();
                isCheck = true;
            }
        }
        return isCheck;
    }


    /**Checks if the navigated data exceeded the % of the limit.*/
    private static boolean checkDataLimit(Alert alertDataLimit) {
        boolean isCheck = false;
        if (alertDataLimit != null && alertDataLimit.getStatus() == 1 &&
                alertDataLimit.getNotified() == 0) {

            // The limit is refreshed before isUnlimited and getMb are read; in ORMLite a foreign
            // reference may carry only its id until refreshed.
            Limit limit = alertDataLimit.getLimit();
            limit.refresh();

            // An unlimited limit never fires.
            if(!limit.isUnlimited()) {
                int mbLimit = limit.getMb();
                Interval intervalMonth = RelationLinePlan.getCurrentBillingPeriod();
                double bytesConsumed = InternetData.getBytesConsumedFromMobile(intervalMonth);
                long mb_navegated = Utils.calculateMBFromBytes(bytesConsumed);

                // Fires when usage strictly exceeds quantity percent of the MB limit: a quantity
                // of 90 on a 1000 MB limit needs more than 900 MB, whereas the SMS and destination
                // limits also fire at equality.
                if (alertDataLimit != null && (mb_navegated > ((double) alertDataLimit.getQuantity() / 100) * mbLimit)) {
                    alertDataLimit.setNotified(1);
                    alertDataLimit.save();
                    isCheck = true;
                }
            }

        }
        return isCheck;
    }


    /**Checks if the amount of calls reaches the amount entered in the alert.*/
    private static boolean checkCallQuantity (Alert alertCallQuantity) {
        boolean isCheck = false;
        if (listCallsOut != null && alertCallQuantity != null && alertCallQuantity.getStatus() == 1 &&
                alertCallQuantity.getNotified() == 0) {

            // Counts the calls in the shared list, so a quantity of 50 fires on the 50th call of
            // the period.
            if (listCallsOut.size()>= alertCallQuantity.getQuantity()) {
                alertCallQuantity.setNotified(1);
                alertCallQuantity.save();
                isCheck = true;
            }
        }

        return isCheck;
    }


    /**Checks if the call time reaches the amount entered in the alert.*/
    private static boolean checkCallMin(Alert alertCallMinutes) {
        boolean isCheck = false;
        if (listCallsOut != null && alertCallMinutes != null && alertCallMinutes.getStatus() == 1 &&
                alertCallMinutes.getNotified() == 0) {

            int seconds = 0;
            for (Call call : listCallsOut) {
                // Real durations are summed in seconds.
                seconds += call.getDurationReal();
            }

            // The quantity in minutes is converted to seconds, so 30 minutes gives 1800.
            long seconds_alerts = alertCallMinutes.getQuantity()*60;
            if (seconds >= seconds_alerts) {
                alertCallMinutes.setNotified(1);
                alertCallMinutes.save();
                isCheck = true;
            }

        }
        return isCheck;
    }


    /**Checks if the call consumption reaches the amount entered in the alert.*/
    private static boolean checkCallConsumption(Alert alertCallConsumption) {
        boolean isCheck = false;

        if (listCallsOut != null && alertCallConsumption != null && alertCallConsumption.getStatus() == 1 &&
                alertCallConsumption.getNotified() == 0) {

            int consumptionRate = 0;
            for (Call call : listCallsOut) {
                // Prices are summed into an int, taxed by Utils.priceWithTaxes and divided by 100
                // before comparing with the quantity; if priceWithTaxes returns 1815, the
                // comparison uses 18.15.
                consumptionRate += call.getPrice();
            }
            double consumptionTotal = Utils.priceWithTaxes(consumptionRate);
            if ((consumptionTotal/100) >= alertCallConsumption.getQuantity()) {
                alertCallConsumption.setNotified(1);
                alertCallConsumption.save();
                isCheck = true;
            }
        }

        return isCheck;
    }


    /**Checks if it exceeded the % of the limit for the calls.*/
    private static Carrier checkCallLimitMin(Alert alertCallLimit) {

        Carrier carrier1 = null;
        if (alertCallLimit == null) return carrier1;
        // Evaluates every active alert of the same type, not just the one passed in, since each
        // has its own limit and target carrier.
        List<Alert> listAlertLimits = Alert.getListAlertActive(alertCallLimit.getType());

        if (listAlertLimits == null) return carrier1;

        for (Alert alert : listAlertLimits) {

            if (listCallsOut != null && alert != null && alert.getStatus() == 1 &&
                    alert.getNotified() == 0) {

                Limit limit = new Limit();

                Limit limitAlert = alert.getLimit();
                limitAlert.refresh();

                // The limit's target carrier is refreshed so that its id can be compared with each
                // call's carrier below.
                limitAlert.getCarrierTo().refresh();

                if(!limitAlert.isUnlimited()) {

                    int seconds = 0;

                    for (Call callObj : listCallsOut) {
                        Call call = callObj;
                        if (call.getCarrierTo() != null) call.getCarrierTo().refresh();
                        // Calls with no target carrier count toward every limit; the others count
                        // only when their carrier id matches the limit's.
                        if ((call.getCarrierTo() == null) || (call.getCarrierTo() != null && (call.getCarrierTo().getId() == limitAlert.getCarrierTo().getId()))) {
                            seconds += call.getDurationReal();
                        }
                    }
                    // Integer division drops partial minutes, so 150 seconds count as 2 minutes.
                    int minutes = seconds/60;

                    double minLimitCarrier_id = (double) limitAlert.getMinutes();

                    // Usage as a percentage of the limit: 90 minutes of a 120-minute limit is 75,
                    // which fires for a quantity of 75 or less. A zero-minute limit yields
                    // infinity when minutes were used and NaN otherwise, and a NaN comparison
                    // never fires.
                    if (alert != null && (((double) minutes * 100) / minLimitCarrier_id) >= (double) alert.getQuantity()) {
                        alert.setNotified(1);
                        alert.save();
                        // When several alerts fire in one pass, all are marked notified, but only
                        // the carrier of the last one is returned and reported.
                        carrier1 = limitAlert.getCarrierTo();
                        carrier1.refresh();
                    }
                }
            }

        }
        return carrier1;
    }


    /**Checks if the amount of destinations has exceeded the % of the limit for the calls.*/
    private static Carrier checkCallLimitDestinations(Alert alertCallLimitDestinations) {

        Carrier carrier1 = null;
        if (alertCallLimitDestinations != null && alertCallLimitDestinations.getStatus() == 1 &&
                alertCallLimitDestinations.getNotified() == 0) {

            Limit limit = alertCallLimitDestinations.getLimit();
            limit.refresh();

            if(!limit.isUnlimited()) {

                Interval intervalMonth = RelationLinePlan.getCurrentBillingPeriod();

                // Counts the distinct destinations called in the period under this alert's limit.
                long diferent_destinations = Call.countDiferentDestinationsOut(intervalMonth, alertCallLimitDestinations.getLimit());

                int limitDestinations = alertCallLimitDestinations.getLimit().getDestinations();

                // Fires at quantity percent of the destination limit, so 80 on a limit of 50 fires
                // from 40 destinations; only this single alert is examined, unlike the
                // minute-limit check, and the limit's carrier is returned for the message.
                if (alertCallLimitDestinations != null && (diferent_destinations >= ((alertCallLimitDestinations.getQuantity() / 100.0) * (limitDestinations)))) {
                    carrier1 = limit.getCarrierTo();
                    alertCallLimitDestinations.setNotified(1);
                    alertCallLimitDestinations.save();
                }
            }

        }
        return carrier1;
    }


    /**Checks if the messages sent during the month reach the number entered in the alert.*/
    private static boolean checkSmsQuantity(Alert alertSmsQuantity) {
        boolean isCheck = false;
        if (alertSmsQuantity != null && alertSmsQuantity.getStatus() == 1 &&
                alertSmsQuantity.getNotified() == 0) {

            Interval intervalMonth = RelationLinePlan.getCurrentBillingPeriod();

            // A null SMS list never fires.
            List<Sms> listSms = Sms.getSmsFromDate(intervalMonth, 2);

            if (listSms != null && listSms.size() >= alertSmsQuantity.getQuantity()) {
                alertSmsQuantity.setNotified(1);
                alertSmsQuantity.save();
                isCheck = true;
            }
        }

        return isCheck;
    }


    /**Checks if the consumption of the messages sent during the month reaches the amount entered in the alert.*/
    private static boolean checkSmsConsumption(Alert alertSmsConsumption) {
        boolean isCheck = false;

        Timber.i("checkSmsConsumption");

        if (alertSmsConsumption != null && alertSmsConsumption.getStatus() == 1 &&
                alertSmsConsumption.getNotified() == 0) {


            Interval intervalMonth = RelationLinePlan.getCurrentBillingPeriod();

            double consumptionTotal = Sms.getConsumptionFromDate(intervalMonth, 2);

            // As with call consumption, the taxed total is divided by 100 before comparing with
            // the quantity.
            if ((Utils.priceWithTaxes(consumptionTotal)/100) >= alertSmsConsumption.getQuantity()) {

                alertSmsConsumption.setNotified(1);
                alertSmsConsumption.save();
                isCheck = true;
            }

        }
        return isCheck;
    }


    /**Checks if the messages sent during the month exceeded the % of the limit.*/
    private static boolean checkSmsLimit(Alert alertSmsLimit) {
        boolean isCheck = false;
        if (alertSmsLimit != null && alertSmsLimit.getStatus() == 1 &&
                alertSmsLimit.getNotified() == 0) {

            Limit limit = alertSmsLimit.getLimit();
            limit.refresh();

            if(!limit.isUnlimited()) {
                Interval intervalMonth = RelationLinePlan.getCurrentBillingPeriod();

                int smsLimit = limit.getSms();

                List<Sms> listSms = Sms.getSmsFromDate(intervalMonth, 2);

                // With a quantity of 80 on a 100-SMS limit, the alert fires from the 80th message.
                if (listSms != null && listSms.size() >= (((double) alertSmsLimit.getQuantity() / 100) * smsLimit)) {
                    alertSmsLimit.setNotified(1);
                    alertSmsLimit.save();
                    isCheck = true;
                }
            }

        }
        return isCheck;

    }


    /**Change the notified state of the alerts to false.*/
    public static void putAllFalseNotified(){
        // Every stored alert is reset and saved one by one, re-arming all the one-shot checks
        // above.
        List<Alert> list = Alert.getDao().queryForAll();
        for(Alert alert: list){
            alert.setNotified(0);
            alert.save();
        }
    }


    /**Deletes the alerts bound to a limit and a plan, except the fixed types.*/
    public static void putNotActiveAllLimits() {

        List<Alert> list = Collections.emptyList();
        ArrayList<Integer> alertsFixed = Alert.getAlertsFixedByTipe();

        try {

            RuntimeExceptionDao<Alert, Integer> alertsDAO = Alert.getDao();
            // Selects alerts tied to both a limit and a plan (id_limit and id_plan above 0),
            // excluding the types from Alert.getAlertsFixedByTipe when that list is not null.
            Where<Alert, ?> where = alertsDAO.queryBuilder().where();
            where.gt("id_limit", 0);
            where.and();
            where.gt("id_plan", 0);

            if(alertsFixed !=null){
                where.and();
                where.notIn("type", alertsFixed);
            }

            list = where.query();

        } catch (Exception e) {

            // If the query fails, the list stays empty and the delete below receives no alerts.
            Timber.e(e, "putNotActiveAllLimits");
        }

        Alert.delete(list);

    }


    @NonNull
    private static Intent createWeplanActivityIntent(@NonNull Context context) {
        return new Intent(context, WeplanActivity.class);
    }

}
