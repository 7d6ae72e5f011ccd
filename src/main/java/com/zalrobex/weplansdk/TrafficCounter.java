/*
 * Exposes incoming and outgoing byte counts as longs.
 */
package com.zalrobex.weplansdk;

public interface TrafficCounter {
    long getBytesIn();
    long getBytesOut();
}
