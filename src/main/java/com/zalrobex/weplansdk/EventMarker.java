package com.zalrobex.weplansdk;

/**
 * Marker interface.
 */
public interface EventMarker {
}
