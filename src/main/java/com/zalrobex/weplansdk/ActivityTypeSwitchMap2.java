package com.zalrobex.weplansdk;

public final class ActivityTypeSwitchMap2 {

    /**
     * Nine activities map to cases 1 to 9 by ordinal. Any other UserActivity keeps 0, which
     * matches no case number here.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$UserActivity = new int[UserActivity.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[UserActivity.IN_VEHICLE.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[UserActivity.WALKING.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[UserActivity.STILL.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[UserActivity.UNINITIALIZED.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[UserActivity.ON_BICYCLE.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[UserActivity.ON_FOOT.ordinal()] = 6;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[UserActivity.RUNNING.ordinal()] = 7;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[UserActivity.TILTING.ordinal()] = 8;
        $SwitchMap$com$zalrobex$weplansdk$UserActivity[UserActivity.UNKNOWN.ordinal()] = 9;
    }

}
