/*
 * Event type without fields, so subscribers react to the class itself.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

public class OnClickUnknownPlan {
	
}
