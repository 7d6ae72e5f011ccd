/*
 * Deprecated pairing of a broadband offer with its quota; PlanReadable exposes both getters.
 */
package com.zalrobex.tutarifa.clean.domain.user.model;

@Deprecated
public interface PlanAdslReadable {
	AdslReadable getAdsl();
	double getQuotaAdsl();
}
