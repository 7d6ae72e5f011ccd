package com.zalrobex.weplansdk;

public final class CoverageStateSwitchMap {
    /**
     * Three separate tables, each mapping enum ordinals to case numbers from 1. Constants not
     * listed read 0.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$CoverageState = new int[CoverageState.values().length];
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$CoverageStatus;
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$RestrictionState;

    static {
        $SwitchMap$com$zalrobex$weplansdk$CoverageState[CoverageState.COVERAGE_SIM_UNAVAILABLE.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$CoverageState[CoverageState.COVERAGE_UNKNOWN.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$CoverageState[CoverageState.COVERAGE_ON.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$CoverageState[CoverageState.COVERAGE_OFF.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$CoverageState[CoverageState.COVERAGE_NULL.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$CoverageState[CoverageState.COVERAGE_LIMITED.ordinal()] = 6;
        // CoverageStatus numbering here runs from COVERAGE_ON_UNKNOWN at 1 to COVERAGE_5G at 10.
        // It differs from TelephonyNetworkTypeSwitchMap, so the tables must not be swapped.
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus = new int[CoverageType.values().length];
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_ON_UNKNOWN.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_UNKNOWN.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_OFF.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_NULL.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_LIMITED.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_SIM_UNAVAILABLE.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_2G.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_3G.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_4G.ordinal()] = 9;
        $SwitchMap$com$zalrobex$weplansdk$CoverageStatus[CoverageType.COVERAGE_5G.ordinal()] = 10;
        // RestrictionState gets cases 1 to 4. All three arrays are filled in this static block
        // before any switch can read them.
        $SwitchMap$com$zalrobex$weplansdk$RestrictionState = new int[NrState.values().length];
        $SwitchMap$com$zalrobex$weplansdk$RestrictionState[NrState.None.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$RestrictionState[NrState.Restricted.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$RestrictionState[NrState.NotRestricted.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$RestrictionState[NrState.Connected.ordinal()] = 4;
    }
}
