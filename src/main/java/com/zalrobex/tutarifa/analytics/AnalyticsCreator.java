/*
 * Accumulates one Google Analytics click event and one Mixpanel event for a screen, then sends
 * both in sendAnalytic(). The setters return this so that calls can be chained. The screen name is
 * set on the shared Google tracker in the constructor, so it also applies to later hits from any
 * creator that uses that tracker.
 */
package com.zalrobex.tutarifa.analytics;

import com.zalrobex.tutarifa.classic.analytics.MixpanelTrack;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class AnalyticsCreator {
    private Tracker googleAnalytics;
    private MixpanelAPI mixpanelAnalytics;
    private MixpanelTrack.Builder mixpanelEventBuilder;
    private HitBuilders.EventBuilder googleAnalyticsEventBuilder;

    public AnalyticsCreator(Tracker googleAnalytics, MixpanelAPI mixpanelAnalytics, String activityName) {
        this.googleAnalytics = googleAnalytics;
        this.mixpanelAnalytics = mixpanelAnalytics;
        mixpanelEventBuilder = new MixpanelTrack.Builder();
        googleAnalyticsEventBuilder = new HitBuilders.EventBuilder();

        this.googleAnalytics.setScreenName(activityName);
    }

    public AnalyticsCreator onClick(String category, String label){
        // The action is fixed to "Click"; only the category and the label come from the caller.
        googleAnalyticsEventBuilder.setCategory(category).setAction("Click").setLabel(label);
        return this;
    }

    public AnalyticsCreator origin(String originClicked) {
        mixpanelEventBuilder.actionOrigin(originClicked);
        return this;
    }

    /**
     * Sends whatever the builders hold. The builders are not reset afterwards, so calling this
     * again resends the same accumulated values.
     */
    public void sendAnalytic() {
        googleAnalytics.send(googleAnalyticsEventBuilder.build());

        MixpanelTrack mixpanelEvent = mixpanelEventBuilder.build();
        mixpanelAnalytics.track(mixpanelEvent.getEvent(),mixpanelEvent.getExtraEventInfo());
    }
}
