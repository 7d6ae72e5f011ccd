/*
 * Lookup table from a SimSlot ordinal to a case number: Primary is 1, Secondary 2, None 3 and
 * Unknown 4, and any constant not listed stays 0.
 */
package com.zalrobex.weplansdk;

public final class SimSlotSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$SimSlot = new int[SimSlot.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$SimSlot[SimSlot.Primary.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$SimSlot[SimSlot.Secondary.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$SimSlot[SimSlot.None.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$SimSlot[SimSlot.Unknown.ordinal()] = 4;
    }
}
