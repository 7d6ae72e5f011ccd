/*
 * Deletes stored daily internet-usage rows of the mobile, roaming, wifi and unknown connection
 * types between 0 and a given timestamp, through a repository that is either injected or built by
 * the repository factory.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository;
import com.zalrobex.tutarifa.clean.repository.consumption_control.InternetDataDailyRepositoryFactory;

public class DeleteOldInternetDataDaily {

    private final InternetDataDailyRepository internetDataDailyRepository;

    public DeleteOldInternetDataDaily() {
        this(InternetDataDailyRepositoryFactory.Companion.createRepository());
    }

    public DeleteOldInternetDataDaily(InternetDataDailyRepository internetDataDailyRepository) {
        this.internetDataDailyRepository = internetDataDailyRepository;
    }

    /**
     * The lower bound 0 extends the range back to the epoch, so the call reaches all older rows of
     * the four listed types.
     */
    public void deleteByDate(long timestamp) {
        internetDataDailyRepository.deleteByConnectionType(
                0,
                timestamp,
                ConnectionStat.MOBILE,
                ConnectionStat.ROAMING,
                ConnectionStat.WIFI,
                ConnectionStat.UNKNOWN);
    }
}
