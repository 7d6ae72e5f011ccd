/*
 * Gathers outgoing calls and sent SMS from a billing period into one list of Units, sorted by
 * time. Calls and SMS are added straight to a List of Unit, so both types must extend Unit. Each
 * Unit carries only an id and a millisecond datetime, and the sort uses the datetime.
 */
package com.zalrobex.tutarifa.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Unit {

    private long datetime;

    private int id;



    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDatetime() {
        return this.datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }


    /**
     * Get all the units, made by sms and calls, in the given billing period.
     *
     * @return A list of Units ordered by datetime
     */
    public static List<Unit> getUnitsByBillingPeriodSortedByDatetime(long initialCycleMillis, long finalCycleMillis) {

        List<Unit> units = new ArrayList<>();
        boolean isIncomming = false;
        boolean isInternational = false;
        // These flags and thresholds go unchanged to both the Call and the Sms query: -1 minimum
        // duration, 1 minimum consumption, and false for incoming and international.
        int countsMinimumDuration = -1;
        int countsMinimumConsumption = 1;

        List<Call> calls = Call.getOutgoingCalls(initialCycleMillis, finalCycleMillis, countsMinimumDuration, countsMinimumConsumption, isIncomming, isInternational);
        List<Sms> sms = Sms.getSentSms(initialCycleMillis, finalCycleMillis, countsMinimumConsumption, isIncomming, isInternational);

        // Null or empty results are skipped, so the method returns an empty list when neither
        // query finds anything.
        if (calls!=null && calls.size()>0){
            units.addAll(calls);
        }

        if (sms!=null && sms.size()>0){
            units.addAll(sms);
        }

        // Long.compare avoids the overflow that subtracting two long datetimes could cause.
        // Collections.sort is stable, so a call keeps its place ahead of an SMS with the same
        // datetime.
        Collections.sort(units, new Comparator<Unit>() {
            public int compare(Unit u1, Unit u2) {
                return Long.compare(u1.getDatetime(), u2.getDatetime());
            }
        });

        return units;
    }

}
