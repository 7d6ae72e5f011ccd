package com.zalrobex.weplansdk;

/**
 * Maps each SensorType2 ordinal to a case number from 1 to 17 for use in switch statements.
 */
public final class EventTypeSwitchMap {

    /**
     * Sized from values() when the class initializes, so adding a SensorType2 never overflows the
     * array. A constant left out maps to 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$KpiType = new int[SensorType2.values().length];

    static {
        // These numbers are case labels, not ordinals, so reordering SensorType2 keeps them valid.
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.ActiveSnapshot.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppCellTraffic.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppThroughput.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppStats.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Battery.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.GlobalThrouhput.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Indoor.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.LocationCell.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Mobility.ordinal()] = 9;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.NetworkDevices.ordinal()] = 10;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.PhoneCall.ordinal()] = 11;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Ping.ordinal()] = 12;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Screen.ordinal()] = 13;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.CellData.ordinal()] = 14;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppUsage.ordinal()] = 15;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.LocationGroup.ordinal()] = 16;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.ScanWifi.ordinal()] = 17;
    }
}
