package com.zalrobex.weplansdk;

/**
 * Numbers Weekly 1, Monthly 2, Daily 3, unlike ReportPeriodSwitchMap where Daily is 1. Each table only
 * fits the switch it was built for.
 */
public final class PeriodOrderSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period = new int[ReportProvider.ReportPeriod.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period[ReportProvider.ReportPeriod.Weekly.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period[ReportProvider.ReportPeriod.Monthly.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period[ReportProvider.ReportPeriod.Daily.ordinal()] = 3;
    }
}
