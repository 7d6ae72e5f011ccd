/*
 * Empty event type that carries no error details, only its class.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

public class OnErrorFacebookLogin {
	
}
