/*
 * Contract for deciding whether market share data is due and for recording a send.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.marketshare.datasources;

public interface ShouldSendMarketShareDataSource {
    boolean shouldSendMarketShareData();
    void updateDataSentStatus();
}
