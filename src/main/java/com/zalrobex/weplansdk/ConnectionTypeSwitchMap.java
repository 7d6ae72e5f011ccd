package com.zalrobex.weplansdk;

public final class ConnectionTypeSwitchMap {
    /**
     * Maps each NetworkType2 ordinal to a case number starting at 1. Constants not listed stay 0
     * and fall to the default branch.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$NetworkType2 = new int[NetworkType2.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2[NetworkType2.UNKNOWN.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2[NetworkType2.WIFI.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2[NetworkType2.MOBILE.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2[NetworkType2.ROAMING.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2[NetworkType2.TETHERING.ordinal()] = 5;
    }
}
