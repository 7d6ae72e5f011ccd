package com.zalrobex.weplansdk;

public final class CallTypeCoverageSwitchMap {

    /**
     * Here CallType cases start with OUTGOING, unlike CallTypeSwitchMap. Each switch must use its
     * own table.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$CallType = new int[CallType.values().length];
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$Coverage;

    static {
        $SwitchMap$com$zalrobex$weplansdk$CallType[CallType.OUTGOING.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$CallType[CallType.INCOMING.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$CallType[CallType.MISSED_INCOMING.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$CallType[CallType.UNKNOWN.ordinal()] = 4;
        // The Coverage array must be allocated before its entries are set. Constants not listed
        // stay 0.
        $SwitchMap$com$zalrobex$weplansdk$Coverage = new int[CoverageType.values().length];
        $SwitchMap$com$zalrobex$weplansdk$Coverage[CoverageType.COVERAGE_2G.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$Coverage[CoverageType.COVERAGE_3G.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$Coverage[CoverageType.COVERAGE_4G.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$Coverage[CoverageType.COVERAGE_5G.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$Coverage[CoverageType.COVERAGE_UNKNOWN.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$Coverage[CoverageType.COVERAGE_SIM_UNAVAILABLE.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$Coverage[CoverageType.COVERAGE_OFF.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$Coverage[CoverageType.COVERAGE_NULL.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$Coverage[CoverageType.COVERAGE_LIMITED.ordinal()] = 9;
    }

}
