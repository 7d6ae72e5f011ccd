/*
 * Read-only carrier data: name, coverage, image, colors, country, billing day and contract flags,
 * plus a show type whose values are FAKE or REAL.
 */
package com.zalrobex.tutarifa.clean.domain.user.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CarrierReadable {
	/**
	 * Source-only annotation: lint checks int values against the Show constants, and nothing of it
	 * stays in bytecode.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({Show.FAKE, Show.REAL})
	@interface ShowType{}
	class Show{
		public static final int FAKE = 1;
		public static final int REAL = 2;
	}

	int getId();
	String getName();
	String getCoverages();
	String getUrlImage();
	int getBackColor();
	int getForeColor();
	int getShowType();
	CountryReadable getCountry();
	int getBillingDay();
	boolean isContractible();
	boolean isNetworkProvider();
}
