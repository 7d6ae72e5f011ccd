package com.zalrobex.tutarifa.classic.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Interval;

/**
 * Common base for call and SMS records so both can be merged into one timeline.
 */
public class Unit {

    /** Este atributo es el Id de Sms o de Call, dependiendo del tipo de datos **/
    private int id;

    /** Este atributo indica el tiempo en que fue generado el Sms o Call**/
    private long datetime;

    public static List<Unit> getUnitsByPeriodSortedByDatetime(Interval interval) {
        List<Unit> units = new ArrayList<>();

        long startMillis = interval.getStartMillis();
        long endMillis = interval.getEndMillis();
        // Passed unchanged to both queries so calls and SMS are selected by the same date rule.
        Integer relationDate = 2;
        List<Call> calls = Call.getAllByParams(startMillis, endMillis, -1, 1, false, relationDate);
        List<Sms> sms = Sms.getSentSms(interval.getStartMillis(), interval.getEndMillis(), 1, false, relationDate);

        if (calls != null && calls.size() > 0) {
            units.addAll(calls);
        }

        if (sms != null && sms.size() > 0) {
            units.addAll(sms);
        }

        // Ascending by datetime. Equal datetimes compare as 0, so their relative order is
        // kept.
        Collections.sort(units, new Comparator<Unit>() {
            @Override
            public int compare(Unit unit1, Unit unit2) {
                long d1 = unit1.getDatetime();
                long d2 = unit2.getDatetime();
                return d1 < d2 ? -1 : (d1 == d2 ? 0 : 1);
            }
        });

        return units;
    }

    public long getDatetime() {
        return datetime;
    }

    public int getId() {
        return id;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setId(int id) {
        this.id = id;
    }

}
