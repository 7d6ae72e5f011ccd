/*
 * Maps AppDataUsage.Type ordinals to cases 1 to 4 in this order: WifiConsumption,
 * MobileConsumption, Unknown, Usage. A Type outside these four stays 0 and matches no case.
 */
package com.zalrobex.weplansdk;

public final class WifiUsageSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$AppDataUsage$Type = new int[AppDataUsage.Type.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$AppDataUsage$Type[AppDataUsage.Type.WifiConsumption.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$AppDataUsage$Type[AppDataUsage.Type.MobileConsumption.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$AppDataUsage$Type[AppDataUsage.Type.Unknown.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$AppDataUsage$Type[AppDataUsage.Type.Usage.ordinal()] = 4;
    }
}
