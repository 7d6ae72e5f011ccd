package com.zalrobex.weplansdk;

public final class ConnectionTypeSwitchMap2 {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$NetworkType2 = new int[NetworkType2.values().length];
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$NetworkType2$;

    static {
        // WIFI is case 1 here, while ConnectionTypeSwitchMap gives case 1 to UNKNOWN. The two
        // tables are not interchangeable.
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2[NetworkType2.WIFI.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2[NetworkType2.UNKNOWN.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2[NetworkType2.MOBILE.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2[NetworkType2.ROAMING.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2[NetworkType2.TETHERING.ordinal()] = 5;
        // The second table repeats the same numbering, so switches reading either array rely on
        // WIFI=1 through TETHERING=5.
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2$ = new int[NetworkType2.values().length];
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2$[NetworkType2.WIFI.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2$[NetworkType2.UNKNOWN.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2$[NetworkType2.MOBILE.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2$[NetworkType2.ROAMING.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$NetworkType2$[NetworkType2.TETHERING.ordinal()] = 5;
    }
}
