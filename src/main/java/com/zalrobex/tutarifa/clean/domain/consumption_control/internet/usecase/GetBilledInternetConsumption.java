/*
 * Extends the base consumption query so that totals reflect billable usage. It takes the base
 * bytes sent, bytes received and billed price for an interval and, when MOBILE is among the
 * requested connection types, subtracts the mobile bytes of free apps that FreeAppsRepository
 * reports for the same interval. The price passes through unchanged. The constructors chain so the
 * free-apps repository defaults to one keyed by the relation's id.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.ConsumptionReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.FreeAppsRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps.FreeAppsDataRepository;

import org.joda.time.Interval;

public class GetBilledInternetConsumption extends GetInternetConsumption {

    private final FreeAppsRepository freeAppsRepository;

    public GetBilledInternetConsumption(RelationLinePlan relationLinePlan) {
        this(relationLinePlan, getFreeAppsRepository(relationLinePlan));
    }

    public GetBilledInternetConsumption(RelationLinePlan relationLinePlan, InternetDataDailyRepository internetDataDailyRepository) {
        this(internetDataDailyRepository, getFreeAppsRepository(relationLinePlan));
    }

    public GetBilledInternetConsumption(RelationLinePlan relationLinePlan, FreeAppsRepository freeAppsRepository) {
        super(relationLinePlan);
        this.freeAppsRepository = freeAppsRepository;
    }

    public GetBilledInternetConsumption(InternetDataDailyRepository internetDataDailyRepository,  FreeAppsRepository freeAppsRepository) {
        super(internetDataDailyRepository);
        this.freeAppsRepository = freeAppsRepository;
    }

    private static FreeAppsRepository getFreeAppsRepository(RelationLinePlan relationLinePlan) {
        return new FreeAppsDataRepository(relationLinePlan.getId());
    }

    /**
     * True as soon as MOBILE appears; ROAMING or WIFI alone never cause the subtraction.
     */
    private boolean shouldSubtractFreeApps(ConnectionStat... connectionStats) {
        boolean shouldSubtractFreeApps = false;
        for (ConnectionStat connection : connectionStats) {
            if (connection == ConnectionStat.MOBILE) {
                shouldSubtractFreeApps = true;
                break;
            }
        }

        return shouldSubtractFreeApps;
    }

    @Override
    public InternetConsumption getGeneralConsumption(Interval queryInterval, ConnectionStat... connectionStats) {
        InternetConsumption baseConsumption = super.getGeneralConsumption(queryInterval, connectionStats);
        // Free-app usage is fetched for every query, even when it is not subtracted.
        ConsumptionReadable freeApps = freeAppsRepository.getFreeConsumptionByDate(
                queryInterval.getStartMillis(),
                queryInterval.getEndMillis());

        long bytesSent = baseConsumption.getBytesSent();
        long bytesReceived = baseConsumption.getBytesReceived();
        double billedPrice = baseConsumption.getPrice();

        // Only free-app mobile bytes are removed, even when ROAMING is also requested. Example:
        // base 5000 sent and 20000 received, free apps 1000 out and 4000 in, gives 4000 and 16000.
        if (shouldSubtractFreeApps(connectionStats)) {
            bytesSent -= freeApps.getMobileBytesOut();
            bytesReceived -= freeApps.getMobileBytesIn();
        }

        return new InternetConsumption(bytesSent, bytesReceived, billedPrice);
    }
}
