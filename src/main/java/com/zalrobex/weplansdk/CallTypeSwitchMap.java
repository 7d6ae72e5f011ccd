package com.zalrobex.weplansdk;

public final class CallTypeSwitchMap {

    /**
     * These case numbers differ from CallTypeCoverageSwitchMap's CallType table, so keep each switch on
     * its own table.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$CallType = new int[CallType.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$CallType[CallType.UNKNOWN.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$CallType[CallType.INCOMING.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$CallType[CallType.OUTGOING.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$CallType[CallType.MISSED_INCOMING.ordinal()] = 4;
    }

}
