package com.zalrobex.weplansdk;

/**
 * Marker interface.
 */
public interface SdkMarker2 {
}
