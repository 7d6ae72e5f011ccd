package com.zalrobex.tutarifa.classic.receivers.bus;

/**
 * Marker event with no payload.
 */
public class OnReadingHistoryFinished {
}
