package com.zalrobex.weplansdk;

/**
 * A GlobalThroughputSnapshot that also carries a sample count.
 */
public interface ThroughputSample extends KpiData, GlobalThroughputSnapshot {
    int getCount();
}
