/*
 * Maps each PhoneCallState to a case number by name: Unknown 1, Idle 2, Ringing 3, Offhook 4.
 */
package com.zalrobex.weplansdk;

public final class PhoneStateSwitchMap {

    /**
     * Sized by the number of PhoneCallState constants; unassigned entries stay 0.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$PhoneState = new int[PhoneCallState.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$PhoneState[PhoneCallState.Unknown.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$PhoneState[PhoneCallState.Idle.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$PhoneState[PhoneCallState.Ringing.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$PhoneState[PhoneCallState.Offhook.ordinal()] = 4;
    }
}
