/*
 * Filters and orders Wi-Fi scan results using a location group config's minimum RSSI and result
 * limit; the public entry takes raw lists and delegates.
 */
package com.zalrobex.weplansdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class WifiSignalFilter {

    public static final List filterWifiSignals(List list, LocationGroupConfig locationConfig) {
        return filterSortWifiSignals(list, locationConfig);
    }

    // Keeps scans at or above the minimum RSSI, strongest first, up to the configured limit
    private static final List<WifiScanData> filterSortWifiSignals(List<? extends WifiScanData> list, LocationGroupConfig locationConfig) {
        Collection collection = new ArrayList<>();
        Iterator<? extends WifiScanData> iterator = list.iterator();
        while (iterator.hasNext()) {
            WifiScanData scan = iterator.next();
            // The test is inclusive: with a minimum of -70, a scan at -70 is kept and one at -71
            // is dropped.
            if (scan.getRssi() >= locationConfig.getMinWifiRssi()) {
                collection.add(scan);
            }
        }
        return ListUtilsKt.limit(CollectionsKt.sortedWith(collection, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                // Second is compared to first, giving descending RSSI, and sortedWith is stable,
                // so equal RSSI keep input order; e.g. -60, -50, -80 with minimum -70 and limit 1:
                // -80 is dropped, sorting gives -50, -60, and the limit keeps -50.
                return ComparisonsKt.compareValues(((WifiScanData) second).getRssi(), ((WifiScanData) first).getRssi());
            }
        }), locationConfig.getWifiLimit());
    }
}
