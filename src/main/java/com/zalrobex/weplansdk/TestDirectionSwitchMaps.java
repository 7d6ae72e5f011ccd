/*
 * Maps each throughput direction by ordinal to a case number: Unknown 1, Download 2, Upload 3.
 * ThroughputDirectionSwitchMaps numbers the same constants differently, so case numbers from one
 * table do not fit the other.
 */
package com.zalrobex.weplansdk;

public final class TestDirectionSwitchMaps {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$ThroughputDirection = new int[ThroughputTest.ThroughputDirection.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$ThroughputDirection[ThroughputTest.ThroughputDirection.Unknown.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$ThroughputDirection[ThroughputTest.ThroughputDirection.Download.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$ThroughputDirection[ThroughputTest.ThroughputDirection.Upload.ordinal()] = 3;
    }
}
