/*
 * Maps ThroughputTest.Direction ordinals to cases: Download is 1 and Upload is 2. Any other
 * direction stays 0 and matches no case.
 */
package com.zalrobex.weplansdk;

public final class TransferDirectionSwitchMap2 {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$Direction = new int[ThroughputTest.Direction.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$Direction[ThroughputTest.Direction.Download.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$ThroughputTest$Direction[ThroughputTest.Direction.Upload.ordinal()] = 2;
    }
}
