package com.zalrobex.weplansdk;

/**
 * A NetworkDevicesInfo that also carries a sample count.
 */
public interface SampleCounter extends KpiData, NetworkDevicesInfo {
    int getCount();
}
