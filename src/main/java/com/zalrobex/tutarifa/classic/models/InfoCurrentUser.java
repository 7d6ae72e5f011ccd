/*
 * Reads the current account, plan and line-plan relation, and totals call and SMS usage from the
 * local call and sms tables over a billing period using raw SQL. The two private query builders
 * apply the same filters: rows whose type is 2 with a timestamp inside the period, an optional
 * carrier condition, optional counts_minimum_consumption and counts_limit flags where -1 means no
 * filter, and a country condition when international events are excluded. Public static wrappers
 * pick the column to sum (price, duration_billing) or ask for a row count (_id).
 * getCurrentConsumption combines these prices with internet price, discount and taxes. Instance
 * methods answer from the plan and relation captured when the object is built.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.GetInternetConsumption;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import timber.log.Timber;

public class InfoCurrentUser {

    /**
     * Field initializers run before the constructor body, so the account and plan are looked up
     * once per instance and either may be null.
     */
    private WeplanAccount weplanAccount = WeplanAccount.getCurrent();
    private BasePlan userPlan = WeplanAccount.getCurrentPlan();
    private RelationLinePlan relationLinePlan;

    public InfoCurrentUser() {
        // The plan is refreshed only when one exists; the instance methods below then read its
        // limits and country without refreshing again.
        if (userPlan != null){
            userPlan.refresh();
        }
        // Stays null when there is no current relation, which makes hasPlan false, getBillindDay
        // return -1 and permanence report none.
        relationLinePlan = RelationLinePlan.getCurrent();
        if (relationLinePlan != null){
            relationLinePlan.refresh();
        }
    }

    /** Base de funciones de consultas **/
    private static double getCallConsumption(String type, Interval billingPeriod, Carrier carrier, int countMinimumConsumption, int countLimit, boolean asc )
    {
        boolean includeInternationalCalls = AppWePlan.includeInternationalEvents;
        double consumption = 0.0;
        // The type argument is concatenated unquoted as a column name, so callers must pass a real
        // column of the call table. BETWEEN makes both period bounds, in epoch milliseconds,
        // inclusive.
        String whereQuery = "SELECT Sum(" + type + ") FROM call " + "WHERE type = " + 2 + " AND " + "datetime" +
                " BETWEEN " + billingPeriod.getStartMillis() + " AND " + billingPeriod.getEndMillis();
        if (carrier != null) {
            // Rest and Any carriers both keep rows sent to that carrier id plus rows with no known
            // destination carrier; any other carrier matches its id exactly.
            if (carrier.isRest()) {
                whereQuery = whereQuery + " AND (id_carrier_to = " + carrier.getId();
                whereQuery = whereQuery + " OR id_carrier_to is null)";
            } else if (carrier.isAny()){
                whereQuery += " AND (id_carrier_to is null";
                whereQuery += " OR id_carrier_to = " + carrier.getId() + ")";
            } else {
                whereQuery = whereQuery + " AND id_carrier_to = " + carrier.getId();
            }
        }
        // -1 turns the flag filter off; any other value, such as the 1 and 0 used by
        // getCurrentConsumption, must match exactly.
        if (countMinimumConsumption != -1) {
            whereQuery = whereQuery + " AND counts_minimum_consumption = " + countMinimumConsumption;
        }
        if (countLimit != -1) {
            whereQuery = whereQuery + " AND counts_limit = " + countLimit;
        }
        // When international events are excluded, only rows for the current country or with no
        // country are kept. If Country.getCurrent() yields null, the NullPointerException is
        // logged and the query runs without any country condition.
        if (!includeInternationalCalls) {
            try {
                Country country = Country.getCurrent();
                whereQuery = whereQuery + " AND (country_code = " + country.getCountryCode() + " OR country_code IS NULL)";
            } catch (NullPointerException e) {
                Timber.e(e, "Country is null");
            }
        }
        // With an aggregate and no GROUP BY the query returns one row, so the asc flag does not
        // change the result.
        whereQuery = whereQuery + " ORDER BY _id";
        if (asc) {
            whereQuery = whereQuery + " ASC";
        } else {
            whereQuery = whereQuery + " DESC";
        }
        try {
            GenericRawResults<String[]> result = Call.getDao().queryRaw(whereQuery);
            String[] resultArray = result.getFirstResult();
            // SUM over no matching rows returns NULL, so an empty period gives 0.0; an
            // SQLException also leaves 0.0.
            if (resultArray != null && resultArray.length > 0 && resultArray[0] != null) {
                consumption = Double.parseDouble(resultArray[0]);
            }
        } catch (SQLException e) {
            Timber.d(e, "SQLException in getCallConsumption");
        }
        return consumption;
    }

    /**
     * Returns taxed consumption minus the taxed discount for the current relation's billing
     * period, or 0.0 when there is no current relation. Call and SMS prices are fetched twice,
     * once with counts_minimum_consumption 1 and once with 0, and passed with the mobile plus
     * roaming internet price to Utils.getTotalConsumption.
     */
    public static double getCurrentConsumption() {
        double usePercentage = 0.0;
        RelationLinePlan currentLinePlan = RelationLinePlan.getCurrent();
        if (currentLinePlan != null) {
            Interval billingPeriod = currentLinePlan.getBillingPeriod();
            double consumption = Utils.getTotalConsumption(
                    getPriceCallConsumption(billingPeriod, null, 1, -1, true),
                    getPriceCallConsumption(billingPeriod, null, 0, -1, true),
                    getPriceSmsConsumption(billingPeriod, null, 1, -1, true),
                    getPriceSmsConsumption(billingPeriod, null, 0, -1, true),
                    new GetInternetConsumption(currentLinePlan).getGeneralConsumption(billingPeriod, ConnectionStat.MOBILE, ConnectionStat.ROAMING).getPrice(),
                    RelationLinePlan.getCurrent()
            );
            // A fixed quantity wins over a percentage. A quantity of 1.5 becomes 150, while a 10
            // percentage on a consumption of 25.0 gives 10 * 25.0 / 100 = 2.5.
            Discount discount = Discount.getByRelation(currentLinePlan);
            double discountDue = 0.0;
            if (discount != null) {
                if (discount.getQuantity() > 0.0) {
                    discountDue = discount.getQuantity() * 100;
                } else {
                    if (discount.getPercentage() > 0.0) {
                        discountDue = discount.getPercentage() * consumption / 100;
                    }
                }
            }
            // The value is an amount, not a ratio: taxes are applied to consumption and discount
            // separately and the taxed discount is subtracted.
            usePercentage = Utils.priceWithTaxes(consumption)- Utils.priceWithTaxes(discountDue);
        }
        return usePercentage;
    }

    public static String getMinutesAndSMSConsumption (Interval billingPeriod, Carrier carrier, int countMinimumConsumption, int countLimit, boolean asc ) {
        // Billed seconds become decimal minutes and each SMS adds one unit; 150 seconds and 3 SMS
        // give 2.5 + 3 = 5.5.
        Double minutesCallConsumption = getCallConsumption("duration_billing", billingPeriod, carrier, countMinimumConsumption, countLimit, asc) / 60;
        Double numberSmsConsumption = getSmsConsumption("_id", billingPeriod, carrier, countMinimumConsumption, countLimit, asc);

        Double minutes = minutesCallConsumption + numberSmsConsumption;
        return Utils.formatMinutes(minutes);

    }

    public static String getMinutesCallConsumption (Interval billingPeriod, Carrier carrier, int countMinimumConsumption, int countLimit, boolean asc ) {
        Double withDecimals = getCallConsumption("duration_billing", billingPeriod, carrier, countMinimumConsumption, countLimit, asc);
        Long seconds = withDecimals.longValue();
        // TimeUnit truncates to whole minutes, and the leftover seconds are put in the fraction as
        // hundredths: 150 seconds give 2 + 30 / 100 = 2.3, read as 2 minutes 30 seconds, not 2.3
        // decimal minutes.
        double minutes = TimeUnit.SECONDS.toMinutes(seconds);

        Double decimals = withDecimals%60 / 100;

        return Utils.formatMinutes(minutes + decimals);
    }

    public static double getNumberSmsConsumption (Interval billingPeriod, Carrier carrier, int countMinimumConsumption, int countLimit, boolean asc ) {
        // Passing "_id" makes getSmsConsumption count rows instead of summing a column.
        return getSmsConsumption("_id", billingPeriod, carrier, countMinimumConsumption, countLimit, asc);
    }

    public static double getPriceCallConsumption (Interval billingPeriod, Carrier carrier, int countMinimumConsumption, int countLimit, boolean asc ) {
        return getCallConsumption("price", billingPeriod, carrier, countMinimumConsumption, countLimit, asc);
    }

    public static double getPriceSmsConsumption (Interval billingPeriod, Carrier carrier, int countMinimumConsumption, int countLimit, boolean asc ) {
        return getSmsConsumption("price", billingPeriod, carrier, countMinimumConsumption, countLimit, asc);
    }

    /**
     * Raw billed seconds, with no conversion.
     */
    public static double getSecondsCallConsumption (Interval billingPeriod, Carrier carrier, int countMinimumConsumption, int countLimit, boolean asc ) {
        return getCallConsumption("duration_billing", billingPeriod, carrier, countMinimumConsumption, countLimit, asc);
    }

    private static double getSmsConsumption(String type, Interval billingPeriod, Carrier carrier, int countMinimumConsumption, int countLimit, boolean asc )
    {
        boolean includeInternationalCalls = AppWePlan.includeInternationalEvents;
        double consumption = 0.0;
        String whereQuery = "SELECT ";
        // "_id", matched case-insensitively, selects a row count, which is 0 rather than NULL when
        // nothing matches; any other type is summed as a column.
        if(type.equalsIgnoreCase("_id")){
            whereQuery += "Count(_id)";
        }else{
            whereQuery += "Sum(" + type + ")";
        }
        // Same filters as the call query, but the period is checked against sms_datetime.
        whereQuery += " FROM sms " +
                "WHERE type = " + 2 +
                " AND " + "sms_datetime" +
                " BETWEEN " + billingPeriod.getStartMillis() + " AND " + billingPeriod.getEndMillis() ;
        if (carrier != null) {
            if (carrier.isRest()) {
                whereQuery = whereQuery + " AND (id_carrier_to = " + carrier.getId();
                whereQuery = whereQuery + " OR id_carrier_to is null)";
            }else if(carrier.isAny()){
                whereQuery += " AND (id_carrier_to is null";
                whereQuery += " OR id_carrier_to = " + carrier.getId() + ")";
            }else {
                whereQuery = whereQuery + " AND " + "id_carrier_to";
                whereQuery = whereQuery + " = " + carrier.getId();
            }

        }
        if (countMinimumConsumption != -1) {
            whereQuery = whereQuery + " AND counts_minimum_consumption = " + countMinimumConsumption;
        }
        if (countLimit != -1) {
            whereQuery = whereQuery + " AND counts_limit = " + countLimit;
        }
        if (!includeInternationalCalls) {
            try {
                Country country = Country.getCurrent();
                whereQuery = whereQuery + " AND (country_code = " + country.getCountryCode() + " OR country_code IS NULL)";
            } catch (NullPointerException e) {
                Timber.e(e, "Country is null");
            }
        }

        whereQuery = whereQuery + " ORDER BY _id";
        if (asc) {
            whereQuery = whereQuery + " ASC";
        } else {
            whereQuery = whereQuery + " DESC";
        }
        try {
            GenericRawResults<String[]> result = Sms.getDao().queryRaw(whereQuery);
            String[] resultArray = result.getFirstResult();
            if (resultArray != null && resultArray.length > 0 && resultArray[0] != null) {
                consumption = Double.parseDouble(resultArray[0]);
            }
        } catch (SQLException e) {
            Timber.d(e, "SQLException in getSmsConsumption");
        }
        return consumption;
    }


    /** Funcion para saber si hay algun plan asignado para el usuario **/
    public boolean hasPlan(){
        return this.isUserLoggedAndPlanConfigurated();
    }

    /**
     * Requires the account and the line-plan relation; the plan itself is not checked.
     */
    public boolean isUserLoggedAndPlanConfigurated() {
        boolean hasAccountStored = weplanAccount != null;
        boolean hasUserPlanStored = relationLinePlan != null;
        return hasAccountStored && hasUserPlanStored;
    }

    public int getBillindDay() {
        // -1 signals that no relation is configured.
        return (relationLinePlan != null) ? relationLinePlan.getBillingDay() : -1;
    }

    public int getCurrentLimitData() {
        int limitData = 0;
        List<BaseLimit> limits = null;
        if (userPlan != null) {
            // The first limit of type 3 supplies the megabytes; no plan or no such limit gives 0.
            limits = (List) userPlan.getLimitsByType(false, 3);
        }
        if (limits != null && limits.size() > 0) {
            limitData = limits.get(0).getMb();
        }
        return limitData;
    }

    public int getTotalLimitSms() {
        int limitData = 0;
        List<BaseLimit> limits = null;
        if (userPlan != null) {
            // The first limit of type 2 supplies the SMS allowance; without a plan the result is
            // 0.
            limits = (List) userPlan.getLimitsByType(false, 2);
            if (limits.size() > 0) {
                limitData = limits.get(0).getSms();
            }
        }
        return limitData;
    }

    public int getTotalLimitCallsMin() {
        List<BaseLimit> limits = null;
        if (userPlan != null) {
            limits = (List) userPlan.getLimitsByType(false, 4);
        }
        // Minutes of the first type-4 limit, truncated to int, or 0 when there is none.
        return (int)((limits != null && limits.size() > 0) ? limits.get(0).getMinutes() : 0);
    }

    public int getTotalLimitCallsPrice() {
        List<BaseLimit> limits = null;
        if (userPlan != null) {
            limits = (List) userPlan.getLimitsByType(false, 4);
        }
        // Reads the same type-4 limit as getTotalLimitCallsMin but returns its quota, truncated to
        // int.
        return (int)((limits != null && limits.size() > 0) ? limits.get(0).getQuota() : 0);
    }

    public boolean hasPermanence() {
        // A permanence value above 0 counts as having one; 0 or less means none.
        return relationLinePlan != null && (relationLinePlan.getPermanence() > 0);
    }

    public int getPermanenceDays() {
        // Compares the permanence value with the start of today in the default time zone, so the
        // time of day does not change the day count; 0 when there is no permanence.
        return hasPermanence()? DateUtils.getDaysDifferenceBetweenTimes(relationLinePlan.getPermanence(), DateTime.now().withMillisOfDay(0).getMillis()) : 0;
    }

    public String getCurrentPlanCurrency() {
        String currency = null;
        // The country is refreshed before its currency is read; null is returned when there is no
        // plan or no country.
        if (userPlan != null){
            Country country = userPlan.getCountry();
            if (country != null){
                country.refresh();
                currency = country.getCurrency();
            }
        }
        return currency;
    }
}
