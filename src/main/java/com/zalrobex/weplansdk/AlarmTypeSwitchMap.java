package com.zalrobex.weplansdk;

/**
 * Default 1, ElapsedRealtimeWakeup 2, ElapsedRealtime 3, RtcWakeup 4, Rtc 5. An AlarmType not
 * listed here reads 0 and matches no case.
 */
public final class AlarmTypeSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$AlarmType = new int[AlarmType.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$AlarmType[AlarmType.Default.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$AlarmType[AlarmType.ElapsedRealtimeWakeup.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$AlarmType[AlarmType.ElapsedRealtime.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$AlarmType[AlarmType.RtcWakeup.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$AlarmType[AlarmType.Rtc.ordinal()] = 5;
    }
}
