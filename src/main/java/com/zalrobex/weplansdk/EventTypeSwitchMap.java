/*
 * Maps each KpiType constant to a fixed case number so code can branch on an int. The table is
 * built once when the class loads and is read through the public static array.
 */
package com.zalrobex.weplansdk;

public final class EventTypeSwitchMap {

    /**
     * Sized to KpiType.values().length and filled with 1 through 17 in the order below. For
     * example, Ping reads 12 and ScanWifi reads 17.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$KpiType = new int[KpiType.values().length];

    static {
        // A KpiType that is not listed here keeps 0, which matches none of the case numbers
        // assigned below.
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.ActiveSnapshot.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppCellTraffic.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppThroughput.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppStats.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Battery.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.GlobalThrouhput.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Indoor.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.LocationCell.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Mobility.ordinal()] = 9;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.NetworkDevices.ordinal()] = 10;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.PhoneCall.ordinal()] = 11;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Ping.ordinal()] = 12;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Screen.ordinal()] = 13;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.CellData.ordinal()] = 14;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppUsage.ordinal()] = 15;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.LocationGroup.ordinal()] = 16;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.ScanWifi.ordinal()] = 17;
    }
}
