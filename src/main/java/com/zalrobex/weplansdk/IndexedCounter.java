/*
 * A WiFi scan snapshot that adds a position index and a count.
 */
package com.zalrobex.weplansdk;

public interface IndexedCounter extends WifiScanSnapshot {
    int getIndex();

    int getCount();
}
