package com.zalrobex.weplansdk;

/**
 * Two identical Period tables: Daily 1, Weekly 2, Monthly 3. They are separate arrays, so editing
 * one leaves the other unchanged.
 */
public final class ReportPeriodSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period = new int[ReportProvider.ReportPeriod.values().length];
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period$;

    static {
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period[ReportProvider.ReportPeriod.Daily.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period[ReportProvider.ReportPeriod.Weekly.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period[ReportProvider.ReportPeriod.Monthly.ordinal()] = 3;
        // Assigned inside the static block because the final field has no initializer.
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period$ = new int[ReportProvider.ReportPeriod.values().length];
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period$[ReportProvider.ReportPeriod.Daily.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period$[ReportProvider.ReportPeriod.Weekly.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period$[ReportProvider.ReportPeriod.Monthly.ordinal()] = 3;
    }
}
