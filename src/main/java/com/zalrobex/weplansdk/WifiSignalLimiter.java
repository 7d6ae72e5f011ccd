/*
 * Applies the same filter, sort and cap as WifiSignalFilter, but with the minimum RSSI and limit
 * taken from WifiScanSettings and with typed lists; the input list is only iterated, and results
 * go into a new list.
 */
package com.zalrobex.weplansdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class WifiSignalLimiter {
    public static final List<WifiScanData> filterWifiSignals(List<? extends WifiScanData> filterWifiSignals, WifiScanSettings scanConfig) {
        return filterSortWifiSignals(filterWifiSignals, scanConfig);
    }

    // Keeps scans at or above the minimum RSSI, strongest first, up to the configured limit
    private static final List<WifiScanData> filterSortWifiSignals(List<? extends WifiScanData> list, WifiScanSettings wifiScanSettings) {
        Collection collection = new ArrayList<>();
        Iterator<? extends WifiScanData> iterator = list.iterator();
        while (iterator.hasNext()) {
            WifiScanData scan = iterator.next();
            if (scan.getRssi() >= wifiScanSettings.getMinRssi()) {
                collection.add(scan);
            }
        }
        return ListUtilsKt.limit(CollectionsKt.sortedWith(collection, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                // Reversed operands sort strongest first; e.g. RSSI -60, -50, -75 with minimum -70
                // and limit 2 keeps -60 and -50, sorted to -50, -60.
                return ComparisonsKt.compareValues(((WifiScanData) second).getRssi(), ((WifiScanData) first).getRssi());
            }
        }), wifiScanSettings.getLimit());
    }
}
