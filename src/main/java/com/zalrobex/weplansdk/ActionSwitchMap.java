package com.zalrobex.weplansdk;

import com.zalrobex.sdk.core.gateway.SdkAction;

/**
 * Two case tables. The SensorType2 table lists GlobalThrouhput, AppThroughput and LocationGroup first
 * as 1, 2 and 3. Its numbers therefore differ from DataSourceSwitchMap, and the two tables cannot
 * stand in for each other.
 */
public final class ActionSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$KpiType = new int[SensorType2.values().length];
    public static final int[] $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction;

    static {
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.GlobalThrouhput.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppThroughput.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.LocationGroup.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.ActiveSnapshot.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppCellTraffic.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppStats.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.AppUsage.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Battery.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.CellData.ordinal()] = 9;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Indoor.ordinal()] = 10;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.LocationCell.ordinal()] = 11;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Mobility.ordinal()] = 12;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.NetworkDevices.ordinal()] = 13;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.PhoneCall.ordinal()] = 14;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Ping.ordinal()] = 15;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.ScanWifi.ordinal()] = 16;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[SensorType2.Screen.ordinal()] = 17;
        // SdkAction table with five actions numbered 1 to 5. Any other SdkAction keeps 0. It is
        // built after the SensorType2 table in the same static block.
        $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction = new int[SdkAction.values().length];
        $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction[SdkAction.ShowOverlayGlobalThroughput.ordinal()] = 1;
        $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction[SdkAction.ShowOverlayAppThroughput.ordinal()] = 2;
        $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction[SdkAction.RefreshKpiSettings.ordinal()] = 3;
        $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction[SdkAction.LogEvents.ordinal()] = 4;
        $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction[SdkAction.RefreshEvent.ordinal()] = 5;
    }
}
