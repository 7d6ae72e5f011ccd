/*
 * Two lookup tables, indexed by enum ordinal, turn TelephonyEventType and CellNetworkType
 * constants into case numbers 1 to 6, so a switch can branch on these fixed numbers instead of on
 * the ordinals.
 */
package com.zalrobex.weplansdk;

public final class CellEnumSwitchMaps {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$TelephonyEventType = new int[TelephonyEventType.values().length];
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$CellNetworkType;

    static {
        $SwitchMap$com$zalrobex$weplansdk$TelephonyEventType[TelephonyEventType.Cells.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$TelephonyEventType[TelephonyEventType.SimCallState.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$TelephonyEventType[TelephonyEventType.NetworkServiceState.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$TelephonyEventType[TelephonyEventType.PhysicalChannelConfiguration.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$TelephonyEventType[TelephonyEventType.DataConnectionState.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$TelephonyEventType[TelephonyEventType.SignalStrength.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$CellNetworkType = new int[CellNetworkType.values().length];
        $SwitchMap$com$zalrobex$weplansdk$CellNetworkType[CellNetworkType.LTE.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$CellNetworkType[CellNetworkType.UNKNOWN.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$CellNetworkType[CellNetworkType.CDMA.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$CellNetworkType[CellNetworkType.GSM.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$CellNetworkType[CellNetworkType.WCDMA.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$CellNetworkType[CellNetworkType.NR.ordinal()] = 6;
    }
}
