/*
 * Wraps one Google Analytics hit: either a screen view for a page name, or an event built from an
 * Event's category, action and label. Callers go through withPage or withEvent, whose builders
 * throw IllegalArgumentException on an empty page name or a null event, and then call a send
 * method. Each send fetches the app-wide Tracker from AppWePlan at call time and sends nothing if
 * it is null. An instance holds only the field its constructor set, so calling the send method of
 * the other kind does nothing.
 */
package com.zalrobex.tutarifa.classic.analytics.google;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.clean.tracking.Event;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import timber.log.Timber;

public class GoogleAnalyticsFactory {

    private String page;
    private Event event;

    public GoogleAnalyticsFactory(EventBuilder builder){
        this.event = builder.event;
    }

    public GoogleAnalyticsFactory(PageBuilder builder){
        this.page = builder.pageName;
    }

    /**
     * Sets the tracker's screen name, which the tracker keeps for later hits, then sends one
     * screen view. When the intent carries a data URI, its full string goes to
     * setCampaignParamsFromUrl so any campaign parameters in it are attached to the hit.
     */
    public void sendPageTrack(Intent intent){
        Tracker tracker = AppWePlan.getInstance().getGoogleAnalyticsTracker();
        if (tracker != null && !TextUtils.isEmpty(page)) {
            tracker.setScreenName(page);
            String url = getURLFromIntent(intent);
            if (!TextUtils.isEmpty(url)){
                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
                builder = builder.setCampaignParamsFromUrl(url);
                tracker.send(builder.build());
            } else {
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
            Timber.d("ANALYTICS: GOOGLE A. - PAGE: %s", page);
        }
    }

    public void sendPageTrack(){
        Tracker tracker = AppWePlan.getInstance().getGoogleAnalyticsTracker();
        if (tracker != null && !TextUtils.isEmpty(page)) {
            tracker.setScreenName(page);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            Timber.d("ANALYTICS: GOOGLE A. - PAGE: %s", page);
        }
    }

    public void sendEventTrack(){
        Tracker tracker = AppWePlan.getInstance().getGoogleAnalyticsTracker();
        if (tracker != null && event != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(event.getCategory())
                    .setAction(event.getAction())
                    .setLabel(event.getLabel())
                    .build());
            Timber.d("ANALYTICS: GOOGLE A. EVENT: %s - %s - %s", event.getCategory(), event.getAction(), event.getLabel());
        }
    }

    /**
     * Returns null when either the intent or its data URI is null; the caller tests the result
     * with TextUtils.isEmpty, which treats null and empty alike.
     */
    private String getURLFromIntent(Intent intent){
        String result = null;
        if (intent != null){
            Uri uri = intent.getData();
            if (uri != null){
                result = uri.toString();
            }
        }
        return result;
    }

    public static GoogleAnalyticsFactory withEvent(Event event){
        return new EventBuilder(event).build();
    }

    public static GoogleAnalyticsFactory withPage(String page){
        return new PageBuilder(page).build();
    }

    public static class PageBuilder {

        private final String pageName;

        public PageBuilder(String page){
            this.pageName = page;
        }

        public GoogleAnalyticsFactory build(){
            if (TextUtils.isEmpty(pageName)){
                throw new IllegalArgumentException("Page is empty");
            }
            return new GoogleAnalyticsFactory(this);
        }

    }

    public static class EventBuilder {

        private final Event event;

        public EventBuilder(Event event){
            this.event = event;
        }

        public GoogleAnalyticsFactory build(){
            if (event == null){
                throw new IllegalArgumentException("Not has a object null");
            }
            return new GoogleAnalyticsFactory(this);
        }
    }
}
