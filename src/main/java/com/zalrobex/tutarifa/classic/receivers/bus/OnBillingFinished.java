/*
 * Empty event type that subscribers match on by class alone.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

public class OnBillingFinished {
}
