package com.zalrobex.weplansdk;

public final class ConnectionTypeSwitchMap {
    /**
     * Maps each ConnectivityType ordinal to a case number starting at 1. Constants not listed stay 0
     * and fall to the default branch.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$ConnectivityType = new int[ConnectivityType.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType[ConnectivityType.UNKNOWN.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType[ConnectivityType.WIFI.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType[ConnectivityType.MOBILE.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType[ConnectivityType.ROAMING.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$ConnectivityType[ConnectivityType.TETHERING.ordinal()] = 5;
    }
}
