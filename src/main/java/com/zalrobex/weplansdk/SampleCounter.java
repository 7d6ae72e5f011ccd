package com.zalrobex.weplansdk;

/**
 * A NetworkSnapshot3 that also carries a sample count.
 */
public interface SampleCounter extends NetworkSnapshot3, KpiData {
    int getCount();
}
