/*
 * Maps seventeen KpiType ordinals to cases 1 to 17 for a single switch. The numbering differs from
 * the KpiType table in ActionSwitchMap: ActiveSnapshot is 1 here but 4 there, and GlobalThrouhput
 * is 8 here but 1 there. Each table therefore fits only its own switch.
 */
package com.zalrobex.weplansdk;

public final class DataSourceSwitchMap {
    /**
     * Sized from KpiType.values(), so every ordinal is in range. Constants that are not written
     * keep 0, which no case matches.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$KpiType = new int[KpiType.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.ActiveSnapshot.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppCellTraffic.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppThroughput.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppStats.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppUsage.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Battery.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.CellData.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.GlobalThrouhput.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Indoor.ordinal()] = 9;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.LocationGroup.ordinal()] = 10;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.LocationCell.ordinal()] = 11;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Mobility.ordinal()] = 12;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.NetworkDevices.ordinal()] = 13;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.PhoneCall.ordinal()] = 14;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Ping.ordinal()] = 15;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.ScanWifi.ordinal()] = 16;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Screen.ordinal()] = 17;
    }
}
