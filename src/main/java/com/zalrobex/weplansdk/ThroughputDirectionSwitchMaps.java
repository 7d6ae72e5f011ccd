/*
 * Maps throughput directions by ordinal to case numbers Download 1, Upload 2, Unknown 3, placing
 * Unknown opposite to TestDirectionSwitchMaps, so each switch must use its own table.
 */
package com.zalrobex.weplansdk;

public final class ThroughputDirectionSwitchMaps {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$ThroughputDirection = new int[ThroughputTest.ThroughputDirection.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$ThroughputDirection[ThroughputTest.ThroughputDirection.Download.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$ThroughputDirection[ThroughputTest.ThroughputDirection.Upload.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$ThroughputDirection[ThroughputTest.ThroughputDirection.Unknown.ordinal()] = 3;
    }
}
