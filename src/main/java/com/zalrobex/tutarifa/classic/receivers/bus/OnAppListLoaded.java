package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.models.App;

import java.util.List;

/**
 * Event fired when load list of App
 */
public class OnAppListLoaded {

	public List<App> apps;
	
	/**
	 * Stores the list reference as given; no copy is made and null is not rejected.
	 */
	public OnAppListLoaded(List<App> apps) {
		this.apps = apps;
	}
	
}
