package com.zalrobex.weplansdk;

/**
 * Numbers Weekly 1, Monthly 2, Daily 3, unlike PeriodSwitchMap2 where Daily is 1. Each table only
 * fits the switch it was built for.
 */
public final class PeriodOrderSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period = new int[PeriodSettings.Period.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period[PeriodSettings.Period.Weekly.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period[PeriodSettings.Period.Monthly.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$PeriodSettings$Period[PeriodSettings.Period.Daily.ordinal()] = 3;
    }
}
