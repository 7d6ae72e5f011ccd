/*
 * Read-only country record: id, numeric country code, name, ISO code, default taxes and currency.
 */
package com.zalrobex.tutarifa.clean.domain.user.model;

public interface CountryReadable {
	int getId();
	int getCountryCode();
	String getName();
	String getIso();
	float getDefaultTaxes();
	String getCurrency();
}
