package com.zalrobex.weplansdk;

/**
 * A ConnectionSnapshot2 that also carries a sample count.
 */
public interface ThroughputSample extends ConnectionSnapshot2, KpiData {
    int getCount();
}
