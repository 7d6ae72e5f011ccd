/*
 * Maps each DetectedActivity constant to a fixed case number, so code can branch on a stable int
 * rather than on the enum's ordinal. The table is filled once, in the static block, when the class
 * first loads.
 */
package com.zalrobex.weplansdk;

public final class ActivityTypeSwitchMap {

	/**
	 * Indexed by ordinal and sized to values().length. Numbers follow the listing order below, so
	 * ON_FOOT reads 4 and WALKING reads 9. Any constant not assigned below keeps the default 0.
	 */
	public static final int[] $SwitchMap$com$zalrobex$weplansdk$DetectedActivity = new int[DetectedActivity.values().length];

	static {
		$SwitchMap$com$zalrobex$weplansdk$DetectedActivity[DetectedActivity.UNINITIALIZED.ordinal()] = 1;
		$SwitchMap$com$zalrobex$weplansdk$DetectedActivity[DetectedActivity.IN_VEHICLE.ordinal()] = 2;
		$SwitchMap$com$zalrobex$weplansdk$DetectedActivity[DetectedActivity.ON_BICYCLE.ordinal()] = 3;
		$SwitchMap$com$zalrobex$weplansdk$DetectedActivity[DetectedActivity.ON_FOOT.ordinal()] = 4;
		$SwitchMap$com$zalrobex$weplansdk$DetectedActivity[DetectedActivity.RUNNING.ordinal()] = 5;
		$SwitchMap$com$zalrobex$weplansdk$DetectedActivity[DetectedActivity.STILL.ordinal()] = 6;
		$SwitchMap$com$zalrobex$weplansdk$DetectedActivity[DetectedActivity.TILTING.ordinal()] = 7;
		$SwitchMap$com$zalrobex$weplansdk$DetectedActivity[DetectedActivity.UNKNOWN.ordinal()] = 8;
		$SwitchMap$com$zalrobex$weplansdk$DetectedActivity[DetectedActivity.WALKING.ordinal()] = 9;
	}
}
