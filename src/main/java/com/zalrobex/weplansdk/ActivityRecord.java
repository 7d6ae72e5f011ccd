/*
 * Read-only record of a detected activity with its start date and last update date, all declared
 * non-null.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface ActivityRecord {

	@NotNull
	WeplanDate getStartDate();

	@NotNull
	DetectedActivity getActivity();

	@NotNull
	WeplanDate getLastUpdate();
}
