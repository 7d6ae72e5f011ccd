/*
 * Lookup table from a ReportProvider.ReportPeriod ordinal to a case number: Daily is 1, Weekly 2
 * and Monthly 3, and other constants stay 0, the default case.
 */
package com.zalrobex.weplansdk;

public final class PeriodSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period = new int[ReportProvider.ReportPeriod.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period[ReportProvider.ReportPeriod.Daily.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period[ReportProvider.ReportPeriod.Weekly.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period[ReportProvider.ReportPeriod.Monthly.ordinal()] = 3;
    }
}
