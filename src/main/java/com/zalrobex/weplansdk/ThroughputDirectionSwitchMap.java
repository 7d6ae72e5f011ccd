/*
 * Holds two ThroughputTest.Direction tables with the same content, Download 1 and Upload 2. Each
 * table serves its own switch, and any other direction stays 0.
 */
package com.zalrobex.weplansdk;

public final class ThroughputDirectionSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$Direction = new int[ThroughputTest.Direction.values().length];
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$Direction$;

    static {
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$Direction[ThroughputTest.Direction.Download.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$Direction[ThroughputTest.Direction.Upload.ordinal()] = 2;
        // The second table is allocated in the static block, ahead of its writes, and is sized
        // from Direction.values() like the first.
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$Direction$ = new int[ThroughputTest.Direction.values().length];
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$Direction$[ThroughputTest.Direction.Download.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$Direction$[ThroughputTest.Direction.Upload.ordinal()] = 2;
    }
}
