/*
 * Lookup table from a NetworkStatus ordinal to a case number: UNKNOWN is 1, ACTIVE 2 and INACTIVE
 * 3, and any constant not listed stays 0, the default case.
 */
package com.zalrobex.weplansdk;

public final class ActivityStateSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$ActivityState = new int[NetworkStatus.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$ActivityState[NetworkStatus.UNKNOWN.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$ActivityState[NetworkStatus.ACTIVE.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$ActivityState[NetworkStatus.INACTIVE.ordinal()] = 3;
    }
}
