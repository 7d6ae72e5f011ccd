package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.model;

/**
 * A stream of app usage events, read one at a time.
 */
public interface UsageEventsReadable {

    boolean hasNextEvent();

    Event getNextEvent();

    interface Event {

        String getPackageName();

        /**
         * One of the Type codes.
         */
        int getType();

        /**
         * The app's own event codes, mapped from the system's event types; other system types
         * read as NONE.
         */
        class Type {
            public static final int NONE = 0;
            public static final int MOVE_TO_FOREGROUND = 1;
            public static final int MOVE_TO_BACKGROUND = 2;
            public static final int CONFIGURATION_CHANGE = 3;
            public static final int USER_INTERACTION = 4;
        }
    }
}
