package com.zalrobex.weplansdk;

public final class TelephonyNetworkTypeSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$TelephonyNetworkType = new int[TelephonyNetworkType.values().length];
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$CoverageStatus;

    static {
        // Only NETWORK_TYPE_UNKNOWN gets a case. Every other TelephonyNetworkType reads 0 and takes the
        // default branch.
        $SwitchMap$com$zalrobex$weplansdk$TelephonyNetworkType[TelephonyNetworkType.NETWORK_TYPE_UNKNOWN.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus = new int[CoverageType.values().length];
        // Numbered from 5G down. In CoverageStateSwitchMap the same statuses get different numbers,
        // with 5G as 10.
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_5G.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_4G.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_3G.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_2G.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_ON_UNKNOWN.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_OFF.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_NULL.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_LIMITED.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_UNKNOWN.ordinal()] = 9;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_SIM_UNAVAILABLE.ordinal()] = 10;
    }
}
