/*
 * Read-only view of a fixed-line broadband offer: included minutes, speed, TV channels, fiber and
 * line flags.
 */
package com.zalrobex.tutarifa.clean.domain.user.model;

public interface AdslReadable {
	int getId();
	double getMinutesFixedToFixed();
	double getMinutesFixedToMobile();

	double getSpeed();

	boolean isTvIncluded();
	int getTvChannelsCount();
	boolean isFiber();
	boolean hasLine();

	String getMoreInfo();
}
