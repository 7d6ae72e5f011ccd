/*
 * A KpiRepository of THROUGHPUT samples that also receives global throughput snapshots, each
 * paired with a subscription.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ThroughputListener<THROUGHPUT extends ThroughputSample> extends KpiRepository<THROUGHPUT> {

    void onThroughput(@NotNull GlobalThroughputSnapshot throughput, @NotNull SdkSubscription simInfo);

}
