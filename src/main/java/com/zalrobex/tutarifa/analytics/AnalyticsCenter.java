/*
 * Builds and caches one process-wide pair of trackers, a Google Analytics tracker and a Mixpanel
 * instance, and hands them to per-screen AnalyticsCreator objects. The first call to with() runs
 * Builder, which creates both trackers from the given Context. Later calls return the cached
 * instance and ignore the Context they pass. Callers then chain inActivity(name) to get a creator
 * bound to that screen name.
 */
package com.zalrobex.tutarifa.analytics;

import com.zalrobex.tutarifa.classic.analytics.AnalyticUtils;
import android.content.Context;

import com.zalrobex.tutarifa.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class AnalyticsCenter {
    /**
     * Marked volatile so that the double-checked locking in with() publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AnalyticsCenter singleton = null;

    private Tracker googleAnalytics;
    private MixpanelAPI mixpanelAnalytics;

    public AnalyticsCenter(Tracker googleAnalytics, MixpanelAPI mixpanelAnalytics) {
        this.googleAnalytics = googleAnalytics;
        this.mixpanelAnalytics = mixpanelAnalytics;
    }


    public static AnalyticsCenter with(Context context) {
        // The unsynchronized check keeps the common path free of locking. The second check inside
        // the lock stops two threads that both saw null from building twice.
        if (singleton == null) {
            synchronized (AnalyticsCenter.class) {
                if (singleton == null) {
                    singleton = new Builder(context).build();
                }
            }
        }
        return singleton;
    }

    public AnalyticsCreator inActivity(String activityName) {
        // A screen name is required because AnalyticsCreator sets it on the shared Google tracker.
        if (activityName == null) throw new IllegalArgumentException("Analytics need a activity name");
        return new AnalyticsCreator(googleAnalytics, mixpanelAnalytics, activityName);
    }


    public static class Builder {
        private final Tracker googleAnalytics;
        private final MixpanelAPI mixpanelAnalytics;

        public Builder(Context context) {
            // Both trackers need a Context: Google Analytics for its instance, Mixpanel for the
            // token resource and its instance.
            if (context == null) throw new IllegalArgumentException("Must be in AppWeplan");

            googleAnalytics = getGoogleAnalyticsTracker(context);
            mixpanelAnalytics = getMixpanelTracker(context);
        }

        public AnalyticsCenter build() {
            return new AnalyticsCenter(googleAnalytics, mixpanelAnalytics);
        }

        private Tracker getGoogleAnalyticsTracker(Context context) {
            GoogleAnalytics am = GoogleAnalytics.getInstance(context);

            ////////////////// CAMBIAR AQUI EL TRACKER ID ANTES DE SUBIR ////////////////////
            Tracker googleAnalyticsTracker = am.newTracker(AnalyticUtils.TRACKER_ID);
            // Turns on advertising-ID collection for every hit sent through this tracker.
            googleAnalyticsTracker.enableAdvertisingIdCollection(true);

            return googleAnalyticsTracker;
        }

        private MixpanelAPI getMixpanelTracker(Context context) {
            // The Mixpanel project token is read from the string resource mixpanel_id and passed
            // to MixpanelAPI.getInstance together with the context.
            String token = context.getString(R.string.mixpanel_id);

            MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(context, token);

            return mixpanelAPI;
        }

    }
}
