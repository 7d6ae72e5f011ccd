/*
 * Sends the same tracking calls to Google Analytics through GoogleAnalyticsFactory. Most calls
 * pack their arguments into one "|"-joined Event label, and screens become a "|"-joined page path.
 * Every Event built here keeps the default "click" action.
 */
package com.zalrobex.tutarifa.clean.tracking;

import com.zalrobex.tutarifa.classic.analytics.google.GoogleAnalyticsFactory;
import com.zalrobex.tutarifa.classic.models.SingletonComparisonService;

public class GoogleAnalyticsTracker implements Trackeable {

    private static final String separator = "|";

    @Override
    public void sendComparisonFilterEvent(String event, SingletonComparisonService comparisonService) {
        // Example: data "500", minutes "100" and a prepaid plan give "500|100|prepaid". With event
        // "f", the label becomes "f|500|100|prepaid".
        String filter = comparisonService.getMinUserData() + separator;
        filter += comparisonService.getMinUserMinutes() + separator;
        filter += comparisonService.isPrepaid() ? "prepaid" : "postpaid";

        GoogleAnalyticsFactory.withEvent(new Event.Builder(event + separator + filter).build()).sendEventTrack();
    }

    @Override
    public void sendEvent(Event event) {
        GoogleAnalyticsFactory
                .withEvent(event)
                .sendEventTrack();
    }

    @Override
    public void sendItemEvent(Item item) {
        // An item whose name is null or empty makes build throw IllegalArgumentException.
        GoogleAnalyticsFactory
                .withEvent(new Event.Builder(item.getName()).withCategory(item.getCategory()).build())
                .sendEventTrack();
    }

    @Override
    public void sendScreen(String screenClass, String screenName) {
        // The page path is the screen class and the screen name joined by "|".
        GoogleAnalyticsFactory.withPage(screenClass + separator + screenName).sendPageTrack();
    }

    @Override
    public void sendShareEvent(String itemId, String method) {
        GoogleAnalyticsFactory
                .withEvent(new Event.Builder(itemId + separator + method).build())
                .sendEventTrack();

    }

    @Override
    public void sendSignUpEvent(String method) {
        // A null or empty method makes build throw IllegalArgumentException.
        GoogleAnalyticsFactory
                .withEvent(new Event.Builder(method).build())
                .sendEventTrack();
    }
}
