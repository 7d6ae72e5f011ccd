/*
 * Forwards analytics calls to the Mixpanel and Google Analytics trackers held by the application
 * instance, doing nothing when that tracker is null.
 */
package com.zalrobex.tutarifa.classic.analytics;

import com.zalrobex.tutarifa.AppWePlan;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import timber.log.Timber;

public class AnalyticUtils {

    public static int DISPATCH_SECONDS_PERIOD = 30;
    public static String TRACKER_ID = "UA-00000000-0";

    /**
     * In debug builds the event and its properties are only logged, and nothing is sent to
     * Mixpanel.
     */
    public static void putEventInfoInTracker(MixpanelAPI mixpanel, MixpanelTrack mixpanelTrack) {
        if (AppWePlan.debug) {
            Timber.d("MIXPANEL EVENT -> %s", mixpanelTrack.getEvent());
            Timber.d("MIXPANEL PROPERTIES -> %s", mixpanelTrack.getExtraEventInfo());
            Timber.d("MIXPANEL ---------------------------------------------------");
        } else {
            mixpanel.track(mixpanelTrack.getEvent(), mixpanelTrack.getExtraEventInfo());
        }
    }


    public static void trackEventInMixpanel(MixpanelTrack mixpanelTrack) {
        MixpanelAPI mixpanel = AppWePlan.getInstance().getMixpanelTracker();
        if (mixpanel != null) {
            putEventInfoInTracker(mixpanel, mixpanelTrack);
        }
    }

    /**
     * The screen name is set on the shared tracker, so it also applies to later hits sent through
     * it.
     */
    public static void trackPageInGoogleAnalytics(String activityName) {
        Tracker t = AppWePlan.getInstance().getGoogleAnalyticsTracker();

        if(t != null){
            t.setScreenName(activityName);
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Sends one event hit built from the three strings, and is skipped when there is no tracker.
     */
    public static void trackEventInGoogleAnalytics(String category, String action, String label) {
        Tracker t = AppWePlan.getInstance().getGoogleAnalyticsTracker();

        if(t != null){
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label);

            t.send(builder.build());
        }
    }
}
