/*
 * Maps ClockType ordinals to cases 1 to 5 in this order: Default, ElapsedRealtimeWakeup,
 * ElapsedRealtime, RtcWakeup, Rtc. A ClockType that is not listed stays 0 and reaches no case.
 */
package com.zalrobex.weplansdk;

public final class AlarmTypeSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$AlarmType = new int[ClockType.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$AlarmType[ClockType.Default.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$AlarmType[ClockType.ElapsedRealtimeWakeup.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$AlarmType[ClockType.ElapsedRealtime.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$AlarmType[ClockType.RtcWakeup.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$AlarmType[ClockType.Rtc.ordinal()] = 5;
    }
}
