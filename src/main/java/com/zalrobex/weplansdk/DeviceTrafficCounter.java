/*
 * Reports device-wide traffic from the TrafficStats totals, with the loopback interface's bytes
 * removed.
 */
package com.zalrobex.weplansdk;

import android.net.TrafficStats;

public final class DeviceTrafficCounter implements TrafficCounter {

    private final long getLoopbackRxBytes() {
        return NetworkStatsReader.INSTANCE.readStatistic("lo", "rx_bytes");
    }

    private final long getLoopbackTxBytes() {
        return NetworkStatsReader.INSTANCE.readStatistic("lo", "tx_bytes");
    }

    @Override
    public long getBytesIn() {
        // Subtracts loopback traffic on interface lo. For example, 5000 total bytes with 300 on lo
        // gives 4700; getBytesOut does the same for sent bytes.
        return TrafficStats.getTotalRxBytes() - getLoopbackRxBytes();
    }

    @Override
    public long getBytesOut() {
        return TrafficStats.getTotalTxBytes() - getLoopbackTxBytes();
    }
}
