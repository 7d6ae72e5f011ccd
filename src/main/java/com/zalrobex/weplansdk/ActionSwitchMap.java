/*
 * Holds two lookup tables that turn enum ordinals into small case numbers for switches. Seventeen
 * KpiType constants are numbered 1 to 17, and five SdkAction constants are numbered 1 to 5. A
 * constant that is not written keeps 0, which matches no case.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.sdk.core.gateway.SdkAction;

public final class ActionSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$KpiType = new int[KpiType.values().length];
    /**
     * This is a blank final, so the static block must assign it exactly once, before any element
     * is written.
     */
    public static final int[] $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction;

    static {
        // The numbering follows the order of these lines, not the enum's ordinals. For example,
        // KpiType.Ping gets case 15 wherever Ping sits in KpiType.
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.GlobalThrouhput.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppThroughput.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.LocationGroup.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.ActiveSnapshot.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppCellTraffic.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppStats.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.AppUsage.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Battery.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.CellData.ordinal()] = 9;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Indoor.ordinal()] = 10;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.LocationCell.ordinal()] = 11;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Mobility.ordinal()] = 12;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.NetworkDevices.ordinal()] = 13;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.PhoneCall.ordinal()] = 14;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Ping.ordinal()] = 15;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.ScanWifi.ordinal()] = 16;
        $SwitchMap$com$zalrobex$weplansdk$KpiType[KpiType.Screen.ordinal()] = 17;
        // The table is allocated here, sized from SdkAction.values(), ahead of the writes that
        // follow. Writing into it first would throw NullPointerException.
        $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction = new int[SdkAction.values().length];
        $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction[SdkAction.ShowOverlayGlobalThroughput.ordinal()] = 1;
        $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction[SdkAction.ShowOverlayAppThroughput.ordinal()] = 2;
        $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction[SdkAction.RefreshKpiSettings.ordinal()] = 3;
        $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction[SdkAction.LogEvents.ordinal()] = 4;
        // RefreshEvent gets case 5. Reordering these assignments changes which case each action
        // reaches.
        $SwitchMap$com$zalrobex$sdk$core$gateway$SdkAction[SdkAction.RefreshEvent.ordinal()] = 5;
    }
}
