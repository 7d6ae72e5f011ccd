package com.zalrobex.weplansdk;

public final class UserActivitySwitchMap {

    /**
     * Nine activities map to cases 1 to 9 by ordinal. Any other UserActivity keeps 0, which
     * matches no case number here.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$UserActivity = new int[DetectedActivity.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[DetectedActivity.IN_VEHICLE.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[DetectedActivity.WALKING.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[DetectedActivity.STILL.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[DetectedActivity.UNINITIALIZED.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[DetectedActivity.ON_BICYCLE.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[DetectedActivity.ON_FOOT.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[DetectedActivity.RUNNING.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[DetectedActivity.TILTING.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[DetectedActivity.UNKNOWN.ordinal()] = 9;
    }

}
