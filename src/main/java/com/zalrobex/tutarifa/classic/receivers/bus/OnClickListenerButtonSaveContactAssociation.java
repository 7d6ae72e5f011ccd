/*
 * Empty event type with no data, matched by subscribers on its class.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

public class OnClickListenerButtonSaveContactAssociation {
	
}
