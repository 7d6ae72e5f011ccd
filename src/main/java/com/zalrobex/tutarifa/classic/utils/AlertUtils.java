/*
 * Checks the user's alerts against usage in the current billing period and posts a notification
 * for each alert that is crossed. There are three entry points, for calls, data and SMS. Each one
 * loads alerts by numeric type, runs the prepaid credit check when the current plan is prepaid,
 * and then calls one private check per alert. A check fires only for an alert with status 1 and
 * notified 0, and the firing alert is then marked notified and saved. Each alert therefore
 * notifies once until putAllFalseNotified clears the flags. The call checks read the static
 * listCallsOut, which checkCallAlerts fills before running them.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.my_top_ups.MyTopUpsActivity;
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.classic.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.classic.models.InfoCurrentUser;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.notifications.NotificationCenter;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.GetBilledInternetConsumption;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.GetInternetConsumption;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.Interval;

import timber.log.Timber;

public class AlertUtils {

    /**
     * Outgoing calls of the billing period, replaced on each checkCallAlerts run and read by the
     * call checks. While it is null, those checks report nothing.
     */
    private static List<Call> listCallsOut;

    public static void checkCallAlerts(Context context) {
        List<Alert> listQuantityCall = Alert.getAlertList(2);
        List<Alert> listDurationCall = Alert.getAlertList(3);
        List<Alert> listConsumptionCall = Alert.getAlertList(4);
        List<Alert> listLimitMin = Alert.getAlertList(10);
        List<Alert> listConsumption = Alert.getAlertList(14);
        List<Alert> listLimitDestinations = Alert.getAlertList(16);
        BasePlan physicalPlan = WeplanAccount.getCurrentPlan();

        // The prepaid credit check runs first and does not depend on the call alerts below.
        if (physicalPlan != null && physicalPlan.isPrepaidPlan()) {
            checkCreditLeftAtPrepaidPlan(context, physicalPlan);
        }

        // One intent to WeplanActivity is shared by all call notifications of this run.
        Intent intent = createWeplanActivityIntent(context);

        // This must run before the loops, because checkCallQuantity, checkCallMin,
        // checkCallConsumption and checkCallLimitMin all read this list.
        listCallsOut = Call.getCallsFromDate(RelationLinePlan.getCurrent().getBillingPeriod(), 2, null);


        // Each alert category posts under its own fixed notification id, here 10002, and all
        // alerts of that type share it.
        for (Alert alert : listQuantityCall) {
            Boolean send = checkCallQuantity(alert);
            if (send) {
                String message = String.format(context.getString(R.string.alert_notification_general),
                        (int) alert.getQuantity(),
                        context.getString(R.string.general_llam).toLowerCase());

                sendNotification(context, intent, 10002, message);
            }
        }

        for (Alert alert : listDurationCall) {
            Boolean send = checkCallMin(alert);
            if (send) {
                String message = String.format(context.getString(R.string.alert_notification_general),
                        (int) alert.getQuantity(),
                        context.getString(R.string.general_minutes).toLowerCase());
                sendNotification(context, intent, 10003, message);
            }
        }

        // Builds the same notification as sendNotification, but inline. The amount is passed
        // unformatted, with the plan currency or an empty string when there is no plan.
        for (Alert alert : listConsumptionCall) {
            Boolean send = checkCallConsumption(alert);
            if (send) {
                String message = String.format(context.getString(R.string.alert_notification_general_consumption),
                        alert.getQuantity(),
                        (physicalPlan != null ? physicalPlan.getCountry().getCurrency() : ""),
                        context.getString(R.string.general_llam));
                NotificationCenter
                        .with(context)
                        .title(R.string.app_name)
                        .body(message)
                        .id(10004)
                        .launchActivityOnClick(intent)
                        .show();
            }
        }

        // checkCallLimitMin re-reads every active alert of this type itself. The outer alert only
        // supplies that type and the percentage shown in the message.
        for (Alert alert : listLimitMin) {
            Carrier carrier = null;
            if (alert != null) {
                carrier = checkCallLimitMin(alert);
            }
            if (carrier != null) {
                int idCarrier = carrier.getId();

                String message;
                // Carrier ids -4 and -1 select the all-carriers wording; any other id puts the
                // carrier's name in the message.
                if (idCarrier == -4 || idCarrier == -1) {
                    message = String.format(context.getString(R.string.alert_notification_limit_min_all_carriers),
                            (int) alert.getQuantity(), context.getString(R.string.general_percentage));
                } else {
                    message = String.format(context.getString(R.string.alert_notification_limit_min_carrier_to),
                            (int) alert.getQuantity(), context.getString(R.string.general_percentage), carrier.getName());
                }

                sendNotification(context, intent, 10010, message);
            }
        }

        // Same message flow as the minutes limit, but checkCallLimitDestinations tests only the
        // alert it is given.
        for (Alert alert : listLimitDestinations) {
            Carrier carrier = null;
            if (alert != null) {
                carrier = checkCallLimitDestinations(alert);

            }
            if (carrier != null) {
                int idCarrier = carrier.getId();
                String message;
                if (idCarrier == -4 || idCarrier == -1) {
                    message = String.format(context.getString(R.string.alert_notification_limit_destinations_all_carriers),
                            (int) alert.getQuantity(), context.getString(R.string.general_percentage));
                } else {
                    message = String.format(context.getString(R.string.alert_notification_limit_destinations_carrier_to),
                            (int) alert.getQuantity(), context.getString(R.string.general_percentage), carrier.getName());
                }
                sendNotification(context, intent, 10016, message);
            }
        }

        // Type 14 is also checked by the data and SMS entry points. Its notified flag keeps it to
        // one notification, whichever entry point reaches it first.
        for (Alert alert : listConsumption) {
            Boolean send = checkConsumption(alert);
            if (send) {
                String currency = "";
                if (physicalPlan != null) {
                    currency = physicalPlan.getCountry().getCurrency();
                }

                String message = String.format(context.getString(R.string.alert_notification_consumption),
                        alert.getQuantity(),
                        currency);

                sendNotification(context, intent, 10014, message);
            }
        }
    }

    /**
     * Sums the prices of the period's outgoing calls, which are in hundredths of currency, adds
     * taxes, and compares the total in whole currency units. For example, a taxed total of 1210
     * gives 12.10, which fires an alert set at 12.
     */
    private static boolean checkCallConsumption(Alert alert) {
        if (listCallsOut == null ||
                alert == null ||
                alert.getStatus() != 1 ||
                alert.getNotified() != 0) {
            return false;
        }

        int priceConsumed = 0;

        for (Call call : listCallsOut) {
            priceConsumed += call.getPrice();
        }

        if (Utils.priceWithTaxes(priceConsumed) / 100.0 >= alert.getQuantity()) {
            alert.setNotified(1);
            alert.save();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Fires when the number of distinct outgoing destinations in the period reaches the alert's
     * percentage of the limit's allowed destinations. Returns the limit's destination carrier for
     * the message; null means there is nothing to notify.
     */
    private static Carrier checkCallLimitDestinations(Alert alert) {

        if (alert == null ||
                alert.getStatus() != 1
                || alert.getNotified() != 0) {
            return null;
        }

        BaseLimit limit = alert.getLimit();
        limit.refresh();

        // An unlimited limit has no quota to measure against, so it never fires.
        if (limit.isUnlimited()) {
            return null;
        }

        long destinationsCallsOutFromDate = Call.countDifferentDestinationsOut(RelationLinePlan.getCurrent().getBillingPeriod(), alert.getLimit());
        int destinations = alert.getLimit().getDestinations();

        if (destinationsCallsOutFromDate >= (alert.getQuantity() / 100) * destinations) {
            Carrier to = limit.getCarrierTo();

            alert.setNotified(1);
            alert.save();

            return to;
        }

        return null;
    }

    /**
     * Walks every active alert of the checked alert's type and sums the outgoing call seconds that
     * count toward each limit's carrier. Each alert whose used share of the limit's minutes
     * reaches its percentage fires. Returns the carrier of the last alert that fired, or null, so
     * several alerts firing in one run yield a single carrier.
     */
    private static Carrier checkCallLimitMin(@NonNull Alert checkAlert) {
        List<Alert> alertsLimit = Alert.getListAlertActive(checkAlert.getType());

        if (alertsLimit == null) {
            return null;
        }

        Carrier carrier = null;

        for (Alert alert : alertsLimit) {
            if (listCallsOut == null ||
                    alert == null ||
                    alert.getStatus() != 1
                    || alert.getNotified() != 0) {
                continue;
            }

            BaseLimit limit = alert.getLimit();
            limit.refresh();
            limit.getCarrierTo().refresh();

            if (limit.isUnlimited()) {
                continue;
            }

            int totalMinutes = 0;

            // Calls with no destination carrier count toward every limit; other calls count only
            // when their carrier id matches the limit's carrier id.
            for (Call call : listCallsOut) {
                if (call.getCarrierTo() != null) {
                    call.getCarrierTo().refresh();
                }

                //Si el carrier to de la call es null, lo sumo al total de minutes
                if (call.getCarrierTo() == null || (
                        //Si la llamada fue realizada al carrier to de la alerta, se suman a total
                        (call.getCarrierTo() != null && call.getCarrierTo().getId() == limit.getCarrierTo().getId())
                )) {
                    totalMinutes += call.getDurationReal();
                }

            }

            // Integer division truncates to whole minutes. For example, 9000 seconds is 150
            // minutes, and against a 200-minute limit 150 * 100 / 200 = 75, which fires an alert
            // set at 75.
            int min = totalMinutes / 60;

            if (((min * 100) / limit.getMinutes()) >= alert.getQuantity()) {
                alert.setNotified(1);
                alert.save();
                carrier = limit.getCarrierTo();
                carrier.refresh();
            }
        }

        return carrier;
    }

    /**
     * Call durations are summed in seconds while the quantity is in minutes, so the threshold is
     * quantity * 60. For example, an alert at 30 fires from 1800 seconds of outgoing calls.
     */
    private static boolean checkCallMin(Alert alert) {

        if (listCallsOut == null ||
                alert == null ||
                alert.getStatus() != 1 ||
                alert.getNotified() != 0
                ) {
            return false;
        }

        int totalMinutes = 0;

        for (Call call : listCallsOut) {
            totalMinutes += call.getDurationReal();
        }

        if ((long) totalMinutes >= (long) (alert.getQuantity() * 60)) {
            alert.setNotified(1);
            alert.save();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Fires once the number of outgoing calls in the period reaches the quantity. The count test
     * is part of the guard, so an alert below it is left unmarked.
     */
    private static boolean checkCallQuantity(Alert alert) {

        if (listCallsOut == null ||
                alert == null ||
                alert.getStatus() != 1
                || alert.getNotified() != 0
                || listCallsOut.size() < alert.getQuantity()) {
            return false;
        }

        alert.setNotified(1);
        alert.save();

        return true;
    }

    /**
     * Reads no call list, so this check works from any entry point. The consumption is compared in
     * hundredths, hence quantity * 100: an alert at 20 fires once consumption reaches 2000.
     */
    private static boolean checkConsumption(Alert alert) {
        if (alert != null
                && alert.getStatus() == 1
                && alert.getNotified() == 0
                && InfoCurrentUser.getCurrentConsumption() >= (alert.getQuantity() * 100)) {

            alert.setNotified(1);
            alert.save();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses alert type 18. The credit test runs before the activation test, and both must pass. The
     * notification is shown first; the alert is then marked notified and saved through a copy
     * built by Alert.Builder.
     */
    private static void checkCreditLeftAtPrepaidPlan(Context context, BasePlan physicalPlan) {

        final Alert alert = Alert.getAlert(18);
        // Also returns here when alert type 18 does not exist.
        if (!isCreditLeftAlertExceeded(alert)) return;

        if (!isAlertActivated(18)) return;

        String currency = "";
        if (physicalPlan != null) {
            currency = physicalPlan.getCountry().getCurrency();
        }

        final String message = String.format(context.getString(R.string.alert_notification_prepaid), alert.getQuantity(), currency);
        final Intent intent = getTopUpActivityIntent(context);
        sendNotification(context, intent, 10017, message);
        alert.setNotified(1);
        new Alert.Builder(alert).build().save();
    }

    /**
     * Runs the data-volume, data-cost, data-limit and type 14 checks in that order inside one try.
     * An exception in one check is logged, and the checks after it are skipped.
     */
    public static void checkDataAlerts(Context context) {
        Alert consumptionAlert = Alert.getAlert(14);
        Alert dataConsumptionCurrencyAlert = Alert.getAlert(8);
        Alert dataLimitAlert = Alert.getAlert(12);
        Alert dataConsumptionAlert = Alert.getAlert(7);
        BasePlan physicalPlan = WeplanAccount.getCurrentPlan();

        if (physicalPlan != null && physicalPlan.isPrepaidPlan()) {
            checkCreditLeftAtPrepaidPlan(context, physicalPlan);
        }

        Intent intent = createWeplanActivityIntent(context);

        try {
            Boolean sendMb = checkDataMB(dataConsumptionAlert);
            if (sendMb) {

                // Uses getString with format arguments: the amount, the MB unit label and the data
                // label.
                String message = context.getString(R.string.alert_notification_general_consumption, dataConsumptionAlert.getQuantity(),
                        context.getString(R.string.general_mb),
                        context.getString(R.string.general_data));

                sendNotification(context, intent, 10007, message);
            }

            Boolean sendCurrency = checkDataConsumption(dataConsumptionCurrencyAlert);
            if (sendCurrency) {
                String currency = "";
                if (physicalPlan != null) {
                    currency = physicalPlan.getCountry().getCurrency();
                }

                String message = String.format(context.getString(R.string.alert_notification_general_consumption),
                        dataConsumptionCurrencyAlert.getQuantity(),
                        currency,
                        context.getString(R.string.general_data));

                sendNotification(context, intent, 10008, message);
            }

            Boolean sendLimit = checkDataLimit(dataLimitAlert);
            if (sendLimit) {
                String message = String.format(context.getString(R.string.alert_notification_limit_sms_or_data),
                        (int) dataLimitAlert.getQuantity(),
                        context.getString(R.string.general_percentage),
                        context.getString(R.string.general_data).toLowerCase());

                sendNotification(context, intent, 10012, message);

            }

            Boolean sendConsumption = checkConsumption(consumptionAlert);
            if (sendConsumption) {
                String currency = "";
                if (physicalPlan != null) {
                    currency = physicalPlan.getCountry().getCurrency();
                }

                String message = String.format(context.getString(R.string.alert_notification_consumption),
                        consumptionAlert.getQuantity(),
                        currency);

                sendNotification(context, intent, 10014, message);

            }
        } catch (Exception cause) {
            Timber.e(cause, "checkDataAlerts");
        }
    }

    /**
     * Compares the taxed price of mobile plus roaming data in the billing period, in whole
     * currency units, against the quantity. Returns false when there is no current line plan.
     */
    private static boolean checkDataConsumption(Alert alert) {
        if (alert == null ||
                alert.getStatus() != 1
                || alert.getNotified() != 0) {
            return false;
        }

        RelationLinePlan current = RelationLinePlan.getCurrent();
        if (current == null) {
            return false;
        }

        // quantity is an amount of money. The data's price is in hundredths of currency, as for
        // calls and SMS.
        final double priceConsumed = getDataConsumption(current).getPrice();
        if (Utils.priceWithTaxes(priceConsumed) / 100.0 >= alert.getQuantity()) {
            alert.setNotified(1);
            alert.save();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Fires when whole megabytes used exceed the quantity's percentage of the limit's MB. The
     * comparison is strict, so usage exactly at the threshold does not fire, whereas the SMS limit
     * uses >=.
     */
    private static boolean checkDataLimit(Alert alert) {

        if (alert == null ||
                alert.getStatus() != 1
                || alert.getNotified() != 0
                ) {

            return false;
        }

        BaseLimit limit = alert.getLimit();
        limit.refresh();

        if (limit.isUnlimited()) {
            return false;
        }

        RelationLinePlan current = RelationLinePlan.getCurrent();

        if (current == null) {
            return false;
        }

        int limitMb = limit.getMb();
        // The long cast drops fractional megabytes before the comparison.
        double mbConsumed = (long) Utils.calculateMBFromBytes(getDataConsumption(current).getBytes());

        if (mbConsumed > ((alert.getQuantity() / 100) * limitMb)) {
            alert.setNotified(1);
            alert.save();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Fires once whole megabytes of mobile plus roaming data in the period reach the quantity. For
     * example, 1023.9 MB truncates to 1023 and does not fire an alert set at 1024.
     */
    private static boolean checkDataMB(Alert alert) {

        if (alert == null ||
                alert.getStatus() != 1
                || alert.getNotified() != 0
                ) {
            return false;
        }

        RelationLinePlan current = RelationLinePlan.getCurrent();

        if (current == null) {
            return false;
        }

        final double bytes = getDataConsumption(current).getBytes();
        final long mb = (long) Utils.calculateMBFromBytes(bytes);

        if (mb >= alert.getQuantity()) {
            alert.setNotified(1);
            alert.save();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Same structure as checkDataAlerts, applied to SMS: count, cost, limit and type 14. An
     * exception is logged and skips the checks after it.
     */
    public static void checkSmsAlerts(Context context) {
        final Alert consumptionAlert = Alert.getAlert(14);
        final Alert smsConsumptionAlert = Alert.getAlert(6);
        final Alert smsLimitAlert = Alert.getAlert(11);
        final Alert smsQuantityAlert = Alert.getAlert(5);
        final BasePlan currentPlan = WeplanAccount.getCurrentPlan();

        if (currentPlan != null && currentPlan.isPrepaidPlan()) {
            checkCreditLeftAtPrepaidPlan(context, currentPlan);
        }

        final Intent intent = createWeplanActivityIntent(context);

        try {
            Timber.i("read phone history sms checkAlerts");
            final boolean sendQuantity = checkSmsQuantity(smsQuantityAlert);
            if (sendQuantity) {
                final Integer qtySms = (int) smsQuantityAlert.getQuantity();
                final String message = String.format(context.getString(R.string.alert_notification_general), qtySms, context.getString(R.string.general_sms));
                sendNotification(context, intent, 10005, message);
            }

            final boolean sendSmsConsumption = checkSmsConsumption(smsConsumptionAlert);
            if (sendSmsConsumption) {

                String currency = "";
                if (currentPlan != null) {
                    currency = currentPlan.getCountry().getCurrency();
                }

                final String message = String.format(context.getString(R.string.alert_notification_general_consumption), smsConsumptionAlert.getQuantity(), currency, context.getString(R.string.general_sms));
                sendNotification(context, intent, 10006, message);
            }

            final boolean sendLimit = checkSmsLimit(smsLimitAlert);
            if (sendLimit) {

                final String message = String.format(context.getString(R.string.alert_notification_limit_sms_or_data),
                        (int) smsLimitAlert.getQuantity(),
                        context.getString(R.string.general_percentage),
                        context.getString(R.string.general_sms));

                sendNotification(context, intent, 10011, message);
            }

            final boolean sendConsumption = checkConsumption(consumptionAlert);
            if (sendConsumption) {
                String currency = "";
                if (currentPlan != null) {
                    currency = currentPlan.getCountry().getCurrency();
                }

                final String message = String.format(context.getString(R.string.alert_notification_consumption), consumptionAlert.getQuantity(), currency);
                sendNotification(context, intent, 10014, message);
            }
        } catch (Exception cause) {
            Timber.e(cause, "checkSmsAlerts");
        }

    }

    /**
     * Adds taxes to the period's SMS consumption, which is in hundredths, and compares it in
     * currency units, as for calls.
     */
    private static boolean checkSmsConsumption(Alert alert) {

        boolean notify = false;

        Timber.i("checkSmsConsumption");

        if (alert != null && alert.getStatus() == 1 && alert.getNotified() == 0) {
            Interval interval = RelationLinePlan.getCurrent().getBillingPeriod();

            if (Utils.priceWithTaxes(Sms.getConsumptionFromDate(interval, 2)) / 100.0 >= alert.getQuantity()) {
                alert.setNotified(1);
                alert.save();

                notify = true;
            }
        }
        return notify;
    }

    private static boolean checkSmsLimit(Alert alert) {

        if (alert == null ||
                alert.getStatus() != 1
                || alert.getNotified() != 0
                ) {
            return false;
        }

        BaseLimit limit = alert.getLimit();
        limit.refresh();

        if (limit.isUnlimited()) {
            return false;
        }

        Interval interval = RelationLinePlan.getCurrent().getBillingPeriod();

        int limitSms = limit.getSms();
        List<Sms> listUsed = Sms.getSmsFromDate(interval, 2);

        if (listUsed == null) {
            return false;
        }

        // The number of SMS in the period, compared against the quantity's percentage of the
        // limit's SMS allowance.
        double smsConsumed = listUsed.size();

        if (smsConsumed >= ((alert.getQuantity() / 100) * limitSms)) {
            alert.setNotified(1);
            alert.save();
        } else {
            return false;
        }

        return true;
    }

    private static boolean checkSmsQuantity(Alert alert) {

        if (alert == null ||
                alert.getStatus() != 1
                || alert.getNotified() != 0) {
            return false;
        }

        final List<Sms> listSmsOut = Sms.getSmsFromDate(RelationLinePlan.getCurrent().getBillingPeriod(), 2);
        // A null list from the query is treated like too few SMS, so the alert does not fire.
        if (listSmsOut != null && listSmsOut.size() >= alert.getQuantity()) {
            alert.setNotified(1);
            alert.save();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Schedules the permanence alarm only when the current line plan has a positive permanence and
     * alert type 13 is active.
     */
    public static void createAlarmPermanenceIfAlertActivated(Context context) {
        RelationLinePlan current = RelationLinePlan.getCurrent();
        if (current != null && current.getPermanence() > 0 && isAlertActivated(13)) {
            AlarmsVarious.createAlarmPermanence(context);
        }
    }

    private static Intent createWeplanActivityIntent(@NonNull Context context) {
        Intent intent = new Intent(context, WeplanActivity.class);

        return intent;
    }

    /**
     * Se devuelve el consumo de data del periodo de facturación: bytes y precio.
     */
    private static GetInternetConsumption.InternetConsumption getDataConsumption(RelationLinePlan current) {
        // Counts only mobile and roaming traffic over the line's billing period. The data checks
        // read either bytes or price from this result.
        return new GetBilledInternetConsumption(current).getGeneralConsumption(
                current.getBillingPeriod(),
                ConnectionStat.MOBILE,
                ConnectionStat.ROAMING);
    }

    private static Intent getTopUpActivityIntent(@NonNull Context context) {
        Intent intent = new Intent(context, MyTopUpsActivity.class);
        return intent;
    }

    /**
     * Active means status 1 and not yet notified; a missing alert counts as inactive.
     */
    public static boolean isAlertActivated(final int type) {
        final Alert alert = Alert.getAlert(type);
        return (alert != null && alert.getStatus() == 1 && alert.getNotified() == 0);
    }

    /**
     * True when the credit left in the current billing period's summary is strictly below the
     * alert quantity. False for a null alert.
     */
    private static boolean isCreditLeftAlertExceeded(final Alert alert) {
        boolean result = false;
        if (alert != null) {
            RelationLinePlan current = RelationLinePlan.getCurrent();

            double creditLeft = 0;
            // A NullPointerException while building the summary, for example when there is no
            // current line plan, is logged and treated as not exceeded.
            try {
                ConsumptionSummary summary = new ConsumptionSummary.Builder(current, current.getBillingPeriod()).build();
                creditLeft = summary.getCreditLeft();
            } catch (NullPointerException npe) {
                Timber.e(npe, "showTopUps: NullPointerException");
                return false;
            }

            if (creditLeft < alert.getQuantity()) {
                result = true;
            }

        }
        return result;
    }

    /**
     * Clears the notified flag on every stored alert so that each one can fire again.
     */
    public static void putAllFalseNotified() {
        List<Alert> alerts = Alert.getDao().queryForAll();

        for (Alert alert : alerts) {
            alert.setNotified(0);
            alert.save();
        }
    }

    /**
     * Deletes, rather than deactivates, alerts tied to both a limit and a plan. Types returned by
     * getAlertsFixedByTipe are excluded when that list is not null.
     */
    public static void putNotActiveAllLimits() {
        List<Alert> list = Collections.emptyList();
        ArrayList<Integer> alertFixed = Alert.getAlertsFixedByTipe();
        try {
            Where<Alert, Integer> where = Alert.getDao().queryBuilder().where();
            where.gt("id_limit", 0);
            where.and();
            where.gt("id_plan", 0);
            if (alertFixed != null) {
                where.and();
                where.notIn("type", alertFixed);
            }
            list = where.query();
        } catch (Exception cause) {
            // On a query failure the list stays empty, so the delete below receives no alerts.
            Timber.e(cause, "putNotActiveAllLimits");
        }
        Alert.delete(list);
    }

    /**
     * Every notification uses the app name as its title and opens the given activity when tapped.
     */
    private static void sendNotification(Context context, Intent intent, int id, String messages) {
        NotificationCenter
                .with(context)
                .title(R.string.app_name)
                .body(messages)
                .id(id)
                .launchActivityOnClick(intent)
                .show();
    }

}
