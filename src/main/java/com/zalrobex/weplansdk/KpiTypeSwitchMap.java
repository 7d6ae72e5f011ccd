/*
 * Maps each KpiType to a fixed case number from 1 to 19 by ordinal, so a switch can branch on
 * stable numbers instead of on ordinals directly.
 */
package com.zalrobex.weplansdk;

public final class KpiTypeSwitchMap {

    /**
     * The array is sized to the number of KpiType constants. Any constant not assigned below keeps
     * the int default 0, which matches no case from 1 to 19.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$KpiType = new int[KpiType.values().length];

    static {
        // Entries are assigned by constant name, so reordering KpiType changes the indexes but not
        // the case numbers. For example, map[KpiType.Ping.ordinal()] yields 6 whatever Ping's
        // ordinal is.
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppCellTraffic.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppThroughput.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.GlobalThroughput.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppUsage.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Battery.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Ping.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.CellData.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.PhoneCall.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.ScanWifi.ordinal()] = 9;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.LocationGroup.ordinal()] = 10;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.MobilitySnapshot.ordinal()] = 11;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.ScreenUsage.ordinal()] = 12;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Indoor.ordinal()] = 13;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.ActiveSnapshot.ordinal()] = 14;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.NetworkDevices.ordinal()] = 15;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppStats.ordinal()] = 16;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.LocationCell.ordinal()] = 17;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.SensorListWindow.ordinal()] = 18;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.MobilityInterval.ordinal()] = 19;
    }
}
