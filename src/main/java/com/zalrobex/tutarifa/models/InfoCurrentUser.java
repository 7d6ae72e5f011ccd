/*
 * Loads the current account, plan and line-plan relation once at construction and answers
 * questions about plan limits, permanence, billing day and currency from them, falling back to
 * false, -1, 0 or null when an object is missing. Static helpers build raw SQL over the call, sms
 * and internet_data tables to total consumption inside an interval. getCallConsumption and
 * getSmsConsumption share one filter scheme in which -1 switches a filter off.
 * getCurrentConsumption joins call and SMS price totals for the current billing period with the
 * data price, then subtracts a discount and applies taxes to both parts.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.Utils;
import com.j256.ormlite.dao.GenericRawResults;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class InfoCurrentUser {

    private WeplanAccount weplanAccount;
    private Plan userPlan;
    private RelationLinePlan relationLinePlan;

    /**
     * The three objects are read once, so later changes to the current account or plan are not
     * seen by this instance; refresh is called only when a lookup returned non-null.
     */
    public InfoCurrentUser() {
        weplanAccount = WeplanAccount.getCurrent();
        userPlan = WeplanAccount.getCurrentPlan();
        if (userPlan != null) userPlan.refresh();
        relationLinePlan = RelationLinePlan.getCurrent();
        if (relationLinePlan != null) relationLinePlan.refresh();
    }

    /**
     * Only the account and the relation are checked, so this can be true while userPlan is null,
     * in which case the limit getters still return 0.
     */
    public boolean isUserLoggedAndPlanConfigurated() {
        boolean isLoggedAndPlanConfigurated = false;

        if (weplanAccount != null && relationLinePlan != null) {
            isLoggedAndPlanConfigurated = true;
        }

        return isLoggedAndPlanConfigurated;
    }

    /**
     * Same test as isUserLoggedAndPlanConfigurated; it does not look at userPlan.
     */
    public boolean hasPlan() {
        return isUserLoggedAndPlanConfigurated();
    }

    public boolean hasPermanence() {
        boolean hasPermanence = false;

        if (relationLinePlan != null) {

            // Any value above zero counts as having permanence; getPermanenceDays reads the same
            // value as an end time in milliseconds.
            if (relationLinePlan.getPermanence() > 0) {
                hasPermanence = true;
            }
        }

        return hasPermanence;
    }

    public int getBillindDay() {
        // -1 is returned when there is no relation, so callers must tell it apart from a real
        // billing day.
        int billingDay = -1;

        if (relationLinePlan != null) {
            billingDay = relationLinePlan.getBillingDay();
        }

        return billingDay;
    }

    public String getCurrentPlanCurrency() {
        String currency = null;
        if (userPlan != null) {
            Country country = userPlan.getCountry();
            if (country != null) {
                // The country is refreshed before its currency is read; null is returned when
                // either the plan or its country is missing.
                country.refresh();
                currency = country.getCurrency();
            }
        }
        return currency;
    }

    public int getPermanenceDays() {

        int result = 0;
        if (hasPermanence()) {
            long date_end = relationLinePlan.getPermanence();
            // Start of today: midnight in the default time zone, in milliseconds. The end time is
            // passed first and this start second.
            long date_start = new DateTime().withMillisOfDay(0).getMillis();
            result = DateUtils.getDaysDifferenceBetweenTimes(date_end, date_start);
        }
        return result;
    }

    // Obtenemos el tope máximo de SMS
    public int getTotalLimitSms() {
        int maxSms = 0;
        List<Limit> oLimitesSms = null;
        if (userPlan != null) {
            // Limits of type 2 are read and only the first one's SMS value is used; any further
            // limits are ignored.
            oLimitesSms = userPlan.getLimitsByType(false, 2);
            if (oLimitesSms.size() > 0) {
                maxSms = oLimitesSms.get(0).getSms();
            }
        }
        return maxSms;
    }

    // Obtenemos el tope máximo de Llamadas
    public int getTotalLimitCallsMin() {
        // The double minutes value is truncated by the int cast on return, e.g. 90.7 becomes 90.
        double maxCalls = 0;
        List<Limit> oLimitesVoz = null;
        if (userPlan != null) {
            oLimitesVoz = userPlan.getLimitsByType(false, 4);
        }
        if (oLimitesVoz != null && oLimitesVoz.size() > 0) {
            maxCalls = oLimitesVoz.get(0).getMinutes();
        }
        return (int) maxCalls;
    }

    /**
     * The quota of the first type 4 limit is truncated the same way, e.g. 12.99 becomes 12.
     */
    public int getTotalLimitCallsPrice() {
        double maxCalls = 0;
        List<Limit> oLimitesVoz = null;
        if (userPlan != null) {
            oLimitesVoz = userPlan.getLimitsByType(false, 4);
        }
        if (oLimitesVoz != null && oLimitesVoz.size() > 0) {
            maxCalls = oLimitesVoz.get(0).getQuota();
        }
        return (int) maxCalls;
    }

    public int getCurrentLimitData() {
        int maxMb = 0;
        List<Limit> limitData = null;
        if (userPlan != null) {
            // Limits of type 3; the MB value of the first one is returned, or 0 when the plan is
            // null or has none.
            limitData = userPlan.getLimitsByType(false, 3);
        }
        if (limitData != null && limitData.size() > 0) {
            maxMb = limitData.get(0).getMb();
        }
        return maxMb;
    }

    public static double getPriceCallConsumption(Interval dateInterval, int idCarrierTo, boolean isRest, int countsMinimumConsumption, int countsLimit, boolean ascendingOrder, boolean includeInternationalCalls) {
        // The public wrappers differ only in the column name they pass to the private query
        // builders.
        return getCallConsumption("price", dateInterval, idCarrierTo, isRest, countsMinimumConsumption, countsLimit, ascendingOrder, includeInternationalCalls);
    }

    public static double getNumberSmsConsumption(Interval dateInterval, int idCarrierTo, boolean isRest, int countsMinimumConsumption, int countsLimit, boolean ascendingOrder, boolean includeInternationalSms) {
        // Passing "_id" makes getSmsConsumption count rows instead of summing a column.
        return getSmsConsumption("_id", dateInterval, idCarrierTo, isRest, countsMinimumConsumption, countsLimit, ascendingOrder, includeInternationalSms);
    }

    public static double getPriceSmsConsumption(Interval dateInterval, int idCarrierTo, boolean isRest, int countsMinimumConsumption, int countsLimit, boolean ascendingOrder, boolean includeInternationalSms) {
        return getSmsConsumption("price", dateInterval, idCarrierTo, isRest, countsMinimumConsumption, countsLimit, ascendingOrder, includeInternationalSms);
    }

    public static String getMinutesCallConsumption(Interval dateInterval, int idCarrierTo, boolean isRest, int countsMinimumConsumption, int countsLimit, boolean ascendingOrder, boolean includeInternationalCalls) {
        // Summed duration_billing seconds are divided by 60 before formatting, e.g. 150 seconds
        // gives 2.5.
        return Utils.formatMinutes(getCallConsumption("duration_billing", dateInterval, idCarrierTo, isRest, countsMinimumConsumption, countsLimit, ascendingOrder, includeInternationalCalls)/60);
    }

    public static String getMinutesAndSMSConsumption(Interval dateInterval, int idCarrierTo, boolean isRest, int countsMinimumConsumption, int countsLimit, boolean ascendingOrder, boolean includeInternational) {

        // Minutes and the SMS count are added into one figure, e.g. 120 seconds and 3 SMS give 2 +
        // 3 = 5 before formatting.
        double minutesConsumption = getCallConsumption("duration_billing", dateInterval, idCarrierTo, isRest, countsMinimumConsumption, countsLimit, ascendingOrder, includeInternational) / 60;
        double smsConsumption = getSmsConsumption("_id", dateInterval, idCarrierTo, isRest, countsMinimumConsumption, countsLimit, ascendingOrder, includeInternational);

        return Utils.formatMinutes(minutesConsumption + smsConsumption);
    }

    public static double getSecondsCallConsumption(Interval dateInterval, int idCarrierTo, boolean isRest, int countsMinimumConsumption, int countsLimit, boolean ascendingOrder, boolean includeInternationalCalls) {
        return getCallConsumption("duration_billing", dateInterval, idCarrierTo, isRest, countsMinimumConsumption, countsLimit, ascendingOrder, includeInternationalCalls);
    }

    private static double getCallConsumption(String fieldConsumption, Interval dateInterval, int idCarrierTo, boolean isRest, int countsMinimumConsumption, int countsLimit, boolean ascendingOrder, boolean includeInternationalCalls) {
        double total = 0;
        // Only rows with type 2 are summed; BETWEEN includes both interval ends. The column name
        // is pasted into the SQL as it is, so it must be a real column of call.
        String query = "SELECT Sum(" + fieldConsumption + ") FROM call WHERE type = 2 AND datetime BETWEEN " + dateInterval.getStartMillis() + " AND " + dateInterval.getEndMillis();


        if (idCarrierTo != -1) {
            // With idCarrierTo 7 and isRest true this adds " AND id_carrier_to != 7", meaning
            // every carrier except 7; with isRest false it adds "= 7".
            query += " AND id_carrier_to";
            if (isRest) query += " != " + idCarrierTo;
            else query += " = " + idCarrierTo;
        }

        if (countsMinimumConsumption != -1) {

            query += " AND counts_minimum_consumption = " + countsMinimumConsumption;
        }

        if (countsLimit != -1) {
            query += " AND counts_limit = " + countsLimit;
        }

        // Without international calls only those of the current country or with no country count.
        String[] arguments = {};
        // Only the country code goes in as a bound ? argument; the other filters are concatenated
        // numbers.
        Country country = includeInternationalCalls ? null : Country.getCurrent();
        if (country != null) {
            query += " AND (country_code = ? OR country_code IS NULL)";
            arguments = new String[]{String.valueOf(country.getCountryCode())};
        }

        // An aggregate with no GROUP BY yields a single row, so the sort direction does not change
        // the result.
        query += " ORDER BY _id";

        if (ascendingOrder)
            query += " ASC";
        else
            query += " DESC";


        GenericRawResults<String[]> rawResults = Call.getDao().queryRaw(query, arguments);

        for (String[] resultArray : rawResults) {
            // Over no matching rows SUM gives NULL, which is skipped and leaves total at 0.
            if (resultArray[0] != null) total = Double.parseDouble(resultArray[0]);
        }

        return total;
    }


    private static double getSmsConsumption(String fieldConsumption, Interval dateInterval, int idCarrierTo, boolean isRest, int countsMinimumConsumption, int countsLimit, boolean ascendingOrder, boolean includeInternationalSms) {
        double total = 0;
        // "_id" in any letter case turns into Count(_id); any other name is summed.
        if (fieldConsumption.equalsIgnoreCase("_id")) {
            fieldConsumption = "Count(_id)";
        } else {
            fieldConsumption = "Sum(" + fieldConsumption + ")";
        }


        // SMS rows are filtered on sms_datetime rather than the datetime column used for calls.
        String query = "SELECT " + fieldConsumption + " FROM sms WHERE type = 2 AND sms_datetime BETWEEN " + dateInterval.getStartMillis() + " AND " + dateInterval.getEndMillis();

        if (idCarrierTo != -1) {
            query += " AND id_carrier_to";
            if (isRest) query += " != " + idCarrierTo;
            else query += " = " + idCarrierTo;
        }

        if (countsMinimumConsumption != -1) {
            query += " AND counts_minimum_consumption = " + countsMinimumConsumption;
        }


        if (countsLimit != -1) {
            query += " AND counts_limit = " + countsLimit;
        }

        // Without international SMS only those of the current country or with no country count.
        String[] arguments = {};
        Country country = includeInternationalSms ? null : Country.getCurrent();
        if (country != null) {
            query += " AND (country_code = ? OR country_code IS NULL)";
            arguments = new String[]{String.valueOf(country.getCountryCode())};
        }

        query += " ORDER BY _id";

        if (ascendingOrder)
            query += " ASC";
        else
            query += " DESC";


        GenericRawResults<String[]> rawResults = Sms.getDao().queryRaw(query, arguments);

        for (String[] resultArray : rawResults) {
            // Count(_id) returns 0 rather than NULL when nothing matches, so a count is always
            // parsed.
            if (resultArray[0] != null) total = Double.parseDouble(resultArray[0]);
        }

        return total;


    }

    public static double getDataConsumptionInBytes(long dateFrom, long dateTo) {

        double total = 0;
        // Only mobile and roaming bytes are added; wifi columns are left out. The bounds are
        // inclusive and no bound arguments are used.
        String query = "SELECT Sum(mobile_sent + mobile_received + roaming_sent + roaming_received) FROM internet_data WHERE date BETWEEN " + dateFrom + " AND " + dateTo;

        GenericRawResults<String[]> rawResults = InternetData.getDao().queryRaw(query);

        for (String[] resultArray : rawResults) {
            if (resultArray[0] != null) total = Double.parseDouble(resultArray[0]);
        }

        return total;
    }

    public static double getCurrentConsumption(Plan currentPlan) {
        // Carrier and limit filters are off (-1) and international traffic is excluded; calls and
        // SMS are each priced twice, once for rows with counts_minimum_consumption 1 and once for
        // 0.
        Interval currentBillingPeriod = RelationLinePlan.getCurrentBillingPeriod();

        boolean ascendingOrder = true;
        boolean includeInternationalCalls = false;
        int countsForLimits = -1;
        int idCarrierTo = -1;
        boolean isRest = false;
        int countsForMinimumConsumption;


        countsForMinimumConsumption = 1;
        double callPriceMinimumConsumption = getPriceCallConsumption(currentBillingPeriod, idCarrierTo, isRest, countsForMinimumConsumption, countsForLimits, ascendingOrder, includeInternationalCalls);
        countsForMinimumConsumption = 0;
        double callPriceNoMinimumConsumption = getPriceCallConsumption(currentBillingPeriod, idCarrierTo, isRest, countsForMinimumConsumption, countsForLimits, ascendingOrder, includeInternationalCalls);

        countsForMinimumConsumption = 1;
        // The call flag includeInternationalCalls is passed for SMS as well, so both follow the
        // same international setting.
        double smsPriceMinimumConsumption = getPriceSmsConsumption(currentBillingPeriod, idCarrierTo, isRest, countsForMinimumConsumption, countsForLimits, ascendingOrder, includeInternationalCalls);
        countsForMinimumConsumption = 0;
        double smsPriceNoMinimumConsumption = getPriceSmsConsumption(currentBillingPeriod, idCarrierTo, isRest, countsForMinimumConsumption, countsForLimits, ascendingOrder, includeInternationalCalls);

        double totalPriceDataConsumption = InternetData.getPriceByDateAndPlan(currentBillingPeriod, currentPlan);

        double total = Utils.getTotalConsumption(callPriceMinimumConsumption, callPriceNoMinimumConsumption, smsPriceMinimumConsumption, smsPriceNoMinimumConsumption, totalPriceDataConsumption);

        // We get the discount of the current user, and we apply it on the total consumption:

        RelationLinePlan currentRelation = RelationLinePlan.getCurrent(); // Load current relation

        double invoiceDiscount = 0.0;

        if( currentRelation != null) {
            // A positive quantity wins and is multiplied by 100 as a fixed amount, e.g. 0.5 gives
            // 50; otherwise a percentage of total is taken, e.g. 10 on a total of 50 gives 5.
            Discount discount = Discount.getByRelation(currentRelation);
            if(discount != null) {
                if(discount.getQuantity() > 0) {
                    invoiceDiscount = discount.getQuantity() * 100;
                } else { // Otherwise a positive percentage is applied to the total.
                    if(discount.getPercentage() > 0) {
                        invoiceDiscount = discount.getPercentage() * total / 100;
                    }
                }
            }
        }

        /* Total will be this sum: Call (Minimun Consumption + No miminum consumption) + Sms (Minimun Consumption + No miminum consumption) + Internetdata, minus the discount */
        return  Utils.priceWithTaxes(total) - Utils.priceWithTaxes(invoiceDiscount);
    }
}
