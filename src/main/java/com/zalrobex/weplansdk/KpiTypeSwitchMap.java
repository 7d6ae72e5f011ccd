package com.zalrobex.weplansdk;

public final class KpiTypeSwitchMap {

    /**
     * Nineteen KPI types map to cases 1 to 19 by ordinal. Any SensorType2 not listed keeps 0, which
     * matches no case number here. Because lookups use ordinal, reordering SensorType2 constants does
     * not change the case numbers, but a new constant needs an entry here to get a case.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$KpiType = new int[SensorType2.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppCellTraffic.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppThroughput.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.GlobalThroughput.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppUsage.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Battery.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Ping.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.CellData.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.PhoneCall.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.ScanWifi.ordinal()] = 9;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.LocationGroup.ordinal()] = 10;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.MobilitySnapshot.ordinal()] = 11;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.ScreenUsage.ordinal()] = 12;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Indoor.ordinal()] = 13;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.ActiveSnapshot.ordinal()] = 14;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.NetworkDevices.ordinal()] = 15;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppStats.ordinal()] = 16;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.LocationCell.ordinal()] = 17;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.SensorListWindow.ordinal()] = 18;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.MobilityInterval.ordinal()] = 19;
    }
}
