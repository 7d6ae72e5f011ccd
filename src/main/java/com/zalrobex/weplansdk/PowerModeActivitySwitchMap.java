/*
 * Holds two ordinal-to-case tables. ThroughputLevel NONE, LOW, BALANCED and HIGH become 1 to 4,
 * and nine DetectedActivity values become 1 to 9. Each table serves its own switch, and an
 * unlisted constant keeps 0 and matches no case.
 */
package com.zalrobex.weplansdk;

public final class PowerModeActivitySwitchMap {
    /**
     * Sized from ThroughputLevel.values() when the field is initialized, before the static block
     * runs, so the block's writes stay in range.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$PowerMode = new int[ThroughputLevel.values().length];
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$MobilityStatus;

    static {
        $SwitchMap$com$zalrobex$weplansdk$PowerMode[ThroughputLevel.NONE.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$PowerMode[ThroughputLevel.LOW.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$PowerMode[ThroughputLevel.BALANCED.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$PowerMode[ThroughputLevel.HIGH.ordinal()] = 4;
        // Assigned in the static block after the power-mode table. It is sized from
        // DetectedActivity.values(), so every current ordinal is in range.
        $SwitchMap$com$zalrobex$weplansdk$MobilityStatus = new int[DetectedActivity.values().length];
        // The numbering follows these lines, whatever the ordinals are: IN_VEHICLE is case 1 and
        // UNKNOWN is case 9.
        $SwitchMap$com$zalrobex$weplansdk$MobilityStatus[DetectedActivity.IN_VEHICLE.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$MobilityStatus[DetectedActivity.ON_BICYCLE.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$MobilityStatus[DetectedActivity.ON_FOOT.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$MobilityStatus[DetectedActivity.RUNNING.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$MobilityStatus[DetectedActivity.STILL.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$MobilityStatus[DetectedActivity.TILTING.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$MobilityStatus[DetectedActivity.WALKING.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$MobilityStatus[DetectedActivity.UNINITIALIZED.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$MobilityStatus[DetectedActivity.UNKNOWN.ordinal()] = 9;
    }
}
