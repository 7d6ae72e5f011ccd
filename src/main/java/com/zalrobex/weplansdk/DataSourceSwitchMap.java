package com.zalrobex.weplansdk;

/**
 * Maps each SensorType2 ordinal to case numbers 1 to 17 in the order listed. A SensorType2 constant absent
 * here keeps 0 and matches no case.
 */
public final class DataSourceSwitchMap {
    /**
     * Sized from SensorType2.values() when the class loads, so indexing by any ordinal stays in range
     * even when constants are added.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$KpiType = new int[SensorType2.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.ActiveSnapshot.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppCellTraffic.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppThroughput.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppStats.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppUsage.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Battery.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.CellData.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.GlobalThrouhput.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Indoor.ordinal()] = 9;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.LocationGroup.ordinal()] = 10;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.LocationCell.ordinal()] = 11;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Mobility.ordinal()] = 12;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.NetworkDevices.ordinal()] = 13;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.PhoneCall.ordinal()] = 14;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Ping.ordinal()] = 15;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.ScanWifi.ordinal()] = 16;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Screen.ordinal()] = 17;
    }
}
