package com.zalrobex.tutarifa.classic.receivers.bus;

/**
 * Marker event carrying no data.
 */
public class OnRegistrationProcessFinish {

}
