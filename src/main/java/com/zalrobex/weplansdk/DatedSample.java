package com.zalrobex.weplansdk;

/**
 * One ping record: the network snapshot it was taken in, with the KPI data of the SDK that took it.
 */
public interface DatedSample extends KpiData, NetworkSnapshot {
    int getRelationLinePlanId();
}
