/*
 * Read-only phone line: id, linked account, phone number, and country code as text.
 */
package com.zalrobex.tutarifa.clean.domain.user.model;

public interface LineReadable {
	int getId();
	WeplanAccountReadable getWeplanAccount();
	String getPhoneNumber();
	String getCountryCode();
}
