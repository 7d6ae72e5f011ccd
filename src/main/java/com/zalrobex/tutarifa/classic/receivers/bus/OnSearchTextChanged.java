package com.zalrobex.tutarifa.classic.receivers.bus;

public class OnSearchTextChanged {

	public final String oldQuery;
	public final String newQuery;
	
	/**
	 * Carries both queries so subscribers can compare previous and current text.
	 */
	public OnSearchTextChanged(String oldQuery, String newQuery) {
		this.oldQuery = oldQuery;
		this.newQuery = newQuery;
	}
}
