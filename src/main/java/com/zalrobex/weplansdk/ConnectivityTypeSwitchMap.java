package com.zalrobex.weplansdk;

public final class ConnectivityTypeSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$ConnectivityType = new int[ConnectivityType.values().length];
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$ConnectivityType$;

    static {
        // WIFI is case 1 here, while ConnectionTypeSwitchMap gives case 1 to UNKNOWN. The two
        // tables are not interchangeable.
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType[ConnectivityType.WIFI.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType[ConnectivityType.UNKNOWN.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType[ConnectivityType.MOBILE.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType[ConnectivityType.ROAMING.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType[ConnectivityType.TETHERING.ordinal()] = 5;
        // The second table repeats the same numbering, so switches reading either array rely on
        // WIFI=1 through TETHERING=5.
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType$ = new int[ConnectivityType.values().length];
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType$[ConnectivityType.WIFI.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType$[ConnectivityType.UNKNOWN.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType$[ConnectivityType.MOBILE.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType$[ConnectivityType.ROAMING.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType$[ConnectivityType.TETHERING.ordinal()] = 5;
    }
}
