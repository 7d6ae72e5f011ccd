// Stand-in for Google Analytics (com.google.android.gms.analytics, play-services-analytics): no registry here serves it; only what this project calls.
package com.google.android.gms.analytics;

import android.content.Context;

/** Makes trackers; nothing is dispatched anywhere. */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private int localDispatchPeriod = 1800;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** How often (seconds) hits would be dispatched. */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        localDispatchPeriod = dispatchPeriodInSeconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
