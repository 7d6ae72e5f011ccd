/*
 * Intent action strings for a received push message and for starting server registration.
 */
package com.zalrobex.tutarifa.gcm;

public class GCMConstants {

	public static final String GCM_INTENT_ONMESSAGE = "com.octopussim.tutarifa.GCM.GCMMessageReceived";
	public static final String GCM_INTENT_ONREGISTERED = "gcm.GCMStartServerRegistration";
}
