/*
 * Holds the Google Analytics tracker settings and forwards a MixpanelTrack event to the app-wide
 * Mixpanel tracker. It skips the send when no tracker is available.
 */
package com.zalrobex.tutarifa.analytics;

import com.zalrobex.tutarifa.utils.AppWePlan;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class AnalyticUtils {
    //GOOGLE ANALYTICS
    public static String TRACKER_ID = "UA-00000000-0";
    public static int DISPATCH_SECONDS_PERIOD = 30;

    public static void trackEventInMixpanel(MixpanelTrack event) {
        MixpanelAPI t = AppWePlan.getInstance().getMixpanelTracker();

        // A null tracker from the app instance drops the event quietly instead of throwing.
        if(t != null){
            putEventInfoInTracker(t, event);
        }
    }

    public static void putEventInfoInTracker(MixpanelAPI tracker, MixpanelTrack event) {
        tracker.track(event.getEvent(),event.getExtraEventInfo());
    }
}
