/*
 * Read-only billing account giving an id, a description and a linked account.
 */
package com.zalrobex.tutarifa.clean.domain.user.model;

public interface BillingAccountReadable {
	int getId();
	String getDescription();
	WeplanAccountReadable getWeplanAccount();
}
