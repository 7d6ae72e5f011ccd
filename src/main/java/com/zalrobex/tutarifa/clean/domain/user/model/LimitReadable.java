/*
 * Read-only usage limit: call setup, minute, SMS and per-MB prices, included amounts, barring and
 * combination flags, periodicity and block sizes.
 */
package com.zalrobex.tutarifa.clean.domain.user.model;

public interface LimitReadable {
	int getType();
	double getPriceCallSetup();
	double getPriceMinute();
	double getMinutes();
	double getPriceSms();
	int getMb();
	double getPriceMb();
	double getPriceCombination();
	int getDestinations();
	boolean isBarring();
	boolean isCombined();
	int getPeriodicity();
	int getBlockStart();
	int getBlockNext();
}
