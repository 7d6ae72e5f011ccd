/*
 * Computes how long the device spent on each network coverage type (2G, 3G, 4G, 5G, limited, none)
 * within a billing period, either as one total for the period or as one detail per day. Each
 * public method starts a new thread that asks the repository for rows of durations grouped by
 * network type (and by day). It folds those rows into CoverageDetail builders through
 * addCoverageDurations, then posts the result to the main looper, where the matching callback
 * method runs. The only shared state is the repository, which is fixed at construction, so no call
 * order is required.
 */
package com.zalrobex.tutarifa.clean.domain.coverage.usecase;

import android.os.Handler;
import android.os.Looper;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository;
import com.zalrobex.tutarifa.clean.domain.coverage.model.CoverageDayDetail;
import com.zalrobex.tutarifa.clean.domain.coverage.model.CoverageDetail;
import com.zalrobex.tutarifa.clean.domain.coverage.model.CoveragePeriodDetail;
import com.zalrobex.tutarifa.clean.domain.coverage.model.InternetDataDailyGroupReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.repository.consumption_control.InternetDataDailyRepositoryFactory;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class GetCoverageTimes {
    /**
     * Set once in the constructor and then read from the background threads started by each public
     * call.
     */
    private final InternetDataDailyRepository internetDataDailyRepository;

    public static class Callbacks {
        /**
         * Both methods run on the main thread, and each request triggers only the one that matches
         * the public method that started it.
         */
        public interface CoverageTimesCallback {
            void coverageInPeriodLoaded(CoveragePeriodDetail coverageDetail);

            void coveragesDailyLoaded(List<CoverageDayDetail> coverageDaysList);
        }
    }

    /**
     * Carries an already-built period result from the worker thread so that the callback can run
     * on the main thread.
     */
    private static class CoverageInPeriodLoaded implements Runnable {
        private final CoveragePeriodDetail coverageDetail;
        private final Callbacks.CoverageTimesCallback callback;

        @Override
        public void run() {
            callback.coverageInPeriodLoaded(coverageDetail);
        }

        private CoverageInPeriodLoaded(CoveragePeriodDetail coverageDetail, Callbacks.CoverageTimesCallback callback) {
            this.coverageDetail = coverageDetail;
            this.callback = callback;
        }
    }

    /**
     * Non-static so its worker thread can reach the outer instance's repository through
     * getCoveragePeriodDetail.
     */
    private class GetCoveragesInPeriod implements Runnable {
        private BillingPeriod billingPeriod;
        private Callbacks.CoverageTimesCallback callback;

        @Override
        public void run() {
            final CoveragePeriodDetail coveragePeriodDetail = getCoveragePeriodDetail(billingPeriod);
            // A Handler bound to the main looper is created here because a plain new Thread has no
            // looper of its own, so the callback never runs on this worker thread.
            new Handler(Looper.getMainLooper()).post(new CoverageInPeriodLoaded(coveragePeriodDetail, callback));
        }

        private GetCoveragesInPeriod(BillingPeriod billingPeriod, Callbacks.CoverageTimesCallback callback) {
            this.billingPeriod = billingPeriod;
            this.callback = callback;
        }
    }

    private static class CoveragesDailyLoaded implements Runnable {
        private final List<CoverageDayDetail> coverageDayList;
        private final Callbacks.CoverageTimesCallback callback;

        @Override
        public void run() {
            callback.coveragesDailyLoaded(coverageDayList);
        }

        private CoveragesDailyLoaded(List<CoverageDayDetail> coverageDayList, Callbacks.CoverageTimesCallback callback) {
            this.coverageDayList = coverageDayList;
            this.callback = callback;
        }
    }

    /**
     * Same flow as GetCoveragesInPeriod, but it produces one CoverageDayDetail per day instead of
     * a single total.
     */
    private class GetCoveragesDaily implements Runnable {
        private BillingPeriod billingPeriod;
        private Callbacks.CoverageTimesCallback callback;

        @Override
        public void run() {
            final List<CoverageDayDetail> coveragesDailyByPeriod = getCoveragesDailyByPeriod(billingPeriod);
            new Handler(Looper.getMainLooper()).post(new CoveragesDailyLoaded(coveragesDailyByPeriod, callback));
        }

        private GetCoveragesDaily(BillingPeriod billingPeriod, Callbacks.CoverageTimesCallback callback) {
            this.billingPeriod = billingPeriod;
            this.callback = callback;
        }
    }

    private CoveragePeriodDetail getCoveragePeriodDetail(BillingPeriod billingPeriod) {
        Interval createdInterval = billingPeriod.getPeriod();

        long start = createdInterval.getStartMillis();
        long end = createdInterval.getEndMillis();

        // The whole period goes to a single query, and the builder then receives one addition per
        // returned row.
        List<InternetDataDailyGroupReadable> data = internetDataDailyRepository.getGroupedByNetworkType(start, end, getConnectionFlags());

        CoveragePeriodDetail.Builder builder = new CoveragePeriodDetail.Builder(createdInterval, billingPeriod.getRelationLinePlan());

        for (InternetDataDailyGroupReadable readable : data) {

            addCoverageDurations(readable, builder);
        }

        return builder.build();
    }

    /**
     * Turns rows grouped by network type and day into a list with one detail per run of equal day
     * values. For example, rows (day A, 2G), (day A, 4G), (day B, 3G) give two details: A holding
     * 2G and 4G time, and B holding 3G time. An empty result leaves builder null and returns an
     * empty list.
     */
    private List<CoverageDayDetail> getCoveragesDailyByPeriod(BillingPeriod billingPeriod) {
        Interval createdInterval = billingPeriod.getPeriod();

        long start = createdInterval.getStartMillis();
        long end = createdInterval.getEndMillis();

        List<InternetDataDailyGroupReadable> data = internetDataDailyRepository.getGroupedByNetworkTypeAndDay(start, end, getConnectionFlags());

        CoverageDayDetail.Builder builder = null;
        long currentDay = 0;
        List<CoverageDayDetail> coverageDayList = new ArrayList<>();
        for (InternetDataDailyGroupReadable readable : data) {
            // Days are compared by exact millisecond value, so each day's rows must share the same
            // timestamp and arrive next to each other. A value that repeats after a different one
            // starts a second detail for the same day.
            long datetimeInMillis = readable.getDatetimeInMillis();

            // Rows are grouped by day; a new day closes the previous detail and starts a new one
            if (currentDay != datetimeInMillis) {
                if (builder != null) {
                    coverageDayList.add(builder.build());
                }
                currentDay = datetimeInMillis;
                builder = new CoverageDayDetail.Builder(new DateTime(currentDay), billingPeriod.getRelationLinePlan());
            }

            addCoverageDurations(readable, builder);

        }

        // The last day is never closed inside the loop, so it is added here.
        if (builder != null) {
            coverageDayList.add(builder.build());
        }

        return coverageDayList;
    }

    /**
     * Routes the row's total duration to the builder method for its coverage type, and any type
     * not listed is counted as no coverage. For example, a COVERAGE_3G row with a total of 60000
     * ms goes to add3GDurationInMillis(60000).
     */
    private void addCoverageDurations(InternetDataDailyGroupReadable readable, CoverageDetail.Builder builder) {
        switch (readable.getNetworkCoverageType()) {
            case COVERAGE_2G: {
                builder.add2GDurationInMillis(readable.getTotalDuration());
                break;
            }
            case COVERAGE_3G: {
                builder.add3GDurationInMillis(readable.getTotalDuration());
                break;
            }
            case COVERAGE_4G: {
                builder.add4GDurationInMillis(readable.getTotalDuration());
                break;
            }
            case COVERAGE_5G: {
                builder.add5GDurationInMillis(readable.getTotalDuration());
                break;
            }
            case COVERAGE_LIMITED: {
                builder.addLimitedCoverageDurationInMillis(readable.getTotalDuration());
                break;
            }
            default: {
                builder.addNoCoverageDurationInMillis(readable.getTotalDuration());
                break;
            }
        }
    }

    /**
     * Returns a new three-element array of MOBILE, ROAMING and WIFI, which is passed to both
     * repository queries.
     */
    private ConnectionStat[] getConnectionFlags() {
        ConnectionStat[] connectionStats = new ConnectionStat[3];

        connectionStats[0] = ConnectionStat.MOBILE;
        connectionStats[1] = ConnectionStat.ROAMING;
        connectionStats[2] = ConnectionStat.WIFI;

        return connectionStats;
    }

    /**
     * Obtains the repository from the factory's companion object; the private constructor below
     * accepts any repository.
     */
    public GetCoverageTimes() {
        this(InternetDataDailyRepositoryFactory.Companion.createRepository());
    }

    private GetCoverageTimes(InternetDataDailyRepository internetDataDailyRepository) {
        this.internetDataDailyRepository = internetDataDailyRepository;
    }

    /**
     * Returns at once, and the result arrives later through coveragesDailyLoaded on the main
     * thread. Each call starts its own thread, so several calls can run at the same time.
     */
    public void getCoverageTimesDailyInBillingPeriod(BillingPeriod billingPeriod, Callbacks.CoverageTimesCallback callback) {
        new Thread(new GetCoveragesDaily(billingPeriod, callback)).start();
    }

    /**
     * Returns at once, and the result arrives later through coverageInPeriodLoaded on the main
     * thread.
     */
    public void getCoverageTimesInBillingPeriod(BillingPeriod billingPeriod, Callbacks.CoverageTimesCallback callback) {
        new Thread(new GetCoveragesInPeriod(billingPeriod, callback)).start();
    }
}
