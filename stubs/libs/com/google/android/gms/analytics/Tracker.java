// Stand-in for Google Analytics (com.google.android.gms.analytics, play-services-analytics): no registry here serves it; only what this project calls.
package com.google.android.gms.analytics;

import java.util.Map;

/** Keeps the screen name and settings; sent hits go nowhere. */
public class Tracker {

    private final String trackingId;
    private boolean advertisingIdCollection;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Accepts the hit; there is no collection service to send it to. */
    public void send(Map<String, String> params) {
    }
}
