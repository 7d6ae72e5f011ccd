/*
 * Returns greenrobot's default EventBus, so every poster and subscriber share one bus.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

import de.greenrobot.event.EventBus;

public final class BusProvider {
 
    public static EventBus getInstance() {
    	return EventBus.getDefault();
    }
 
}
