/*
 * Wraps the system UsageStatsManager so callers read usage events and per-package usage stats
 * through the UsageEventsReadable and UsageStatsReadable interfaces instead of the platform
 * classes. getEvents returns a cursor-like wrapper that yields one wrapped event per call, and
 * each event is translated to the app's own type code when it is built. getUsageStats copies the
 * queried list into wrappers. The platform calls used here exist from Lollipop on, as the
 * TargetApi marks reflect.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.model.UsageEventsReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.model.UsageStatsReadable;

import java.util.LinkedList;
import java.util.List;

public class UsageStatsManagerDataSource implements UsageStatsDataSource {

    /**
     * Iterator-style view over a system UsageEvents; hasNextEvent should be checked before each
     * getNextEvent.
     */
    private static class WrappedUsageEvents implements UsageEventsReadable {

        private UsageEvents rawUsageEvents;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public UsageEventsReadable.Event getNextEvent() {
            // A fresh Event is allocated on every call because the returned wrapper keeps a
            // reference to it, and reusing one instance would make every earlier event show the
            // last one read.
            UsageEvents.Event result = new UsageEvents.Event();
            rawUsageEvents.getNextEvent(result);
            return new WrappedUsageEvent(result);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean hasNextEvent() {
            return rawUsageEvents.hasNextEvent();
        }

        private WrappedUsageEvents(UsageEvents rawUsageEvents) {
            this.rawUsageEvents = rawUsageEvents;
        }

    }

    /**
     * The type code is computed once in the constructor, while the package name is read from the
     * wrapped event on each call.
     */
    private static class WrappedUsageEvent implements UsageEventsReadable.Event {

        private UsageEvents.Event rawEvent;
        private int type;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public String getPackageName() {
            return rawEvent.getPackageName();
        }

        @Override
        public int getType() {
            return type;
        }

        private WrappedUsageEvent(UsageEvents.Event rawEvent) {
            this.rawEvent = rawEvent;
            this.type = parseEventType(rawEvent);
        }

    }

    private static class WrappedUsageStats implements UsageStatsReadable {

        private UsageStats rawUsageStats;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public long getFirstTimeStamp() {
            return rawUsageStats.getFirstTimeStamp();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public String getPackageName() {
            return rawUsageStats.getPackageName();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public long getTotalTimeInForeground() {
            return rawUsageStats.getTotalTimeInForeground();
        }

        private WrappedUsageStats(UsageStats rawUsageStats) {
            this.rawUsageStats = rawUsageStats;
        }

    }

    private final UsageStatsManager usageStatsManager;

    public UsageStatsManagerDataSource() {
        // Uses the application context from the AppWePlan singleton, so that instance must exist
        // before this constructor runs.
        this(AppWePlan.getInstance().getApplicationContext());
    }

    public UsageStatsManagerDataSource(Context context) {
        usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public UsageEventsReadable getEvents(long startTime, long endTime) {
        // The events are not read here; they are consumed lazily through the wrapper, one per
        // getNextEvent.
        UsageEvents systemUsageEvents = usageStatsManager.queryEvents(startTime, endTime);
        return new WrappedUsageEvents(systemUsageEvents);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public List<UsageStatsReadable> getUsageStats(int intervalType, long beginTime, long endTime) {
        // Each system UsageStats entry is wrapped in the order the platform returned it, and the
        // wrapper keeps a reference to the platform object.
        List<UsageStatsReadable> wrappedStats = new LinkedList<>();
        List<UsageStats> stats = usageStatsManager.queryUsageStats(intervalType, beginTime, endTime);
        for (UsageStats stat : stats) {
            wrappedStats.add(new WrappedUsageStats(stat));
        }

        return wrappedStats;
    }

    // Maps the system event type to the app's own event type codes (0 when not handled)
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private static int parseEventType(UsageEvents.Event event) {
        int returnValue = 0;
        switch (event.getEventType()) {
            case UsageEvents.Event.MOVE_TO_FOREGROUND:
                returnValue = 1;
                break;
            case UsageEvents.Event.MOVE_TO_BACKGROUND:
                returnValue = 2;
                break;
            case UsageEvents.Event.CONFIGURATION_CHANGE:
                returnValue = 3;
                break;
            case 7:
                returnValue = 4;
                break;
        }

        return returnValue;
    }

}
