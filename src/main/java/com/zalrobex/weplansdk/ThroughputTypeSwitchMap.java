/*
 * Maps each ThroughputType to a case number by name: Unknown 1, Download 2, Upload 3.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.sdk.stats.domain.throughput.ThroughputType;

public final class ThroughputTypeSwitchMap {

    /**
     * Sized by the number of ThroughputType constants; a constant not listed below keeps 0, which
     * matches no case.
     */
    public static final int[] $SwitchMap$com$zalrobex$sdk$stats$domain$throughput$ThroughputType = new int[ThroughputType.values().length];

    static {
        $SwitchMap$com$zalrobex$sdk$stats$domain$throughput$ThroughputType[ThroughputType.Unknown.ordinal()] = 1;
        $SwitchMap$com$zalrobex$sdk$stats$domain$throughput$ThroughputType[ThroughputType.Download.ordinal()] = 2;
        $SwitchMap$com$zalrobex$sdk$stats$domain$throughput$ThroughputType[ThroughputType.Upload.ordinal()] = 3;
    }

}
