/*
 * Tracking contract implemented by the Firebase and Google Analytics trackers. Callers can send
 * comparison filters, events, item views, screens, shares and sign-ups without knowing which
 * backend receives them.
 */
package com.zalrobex.tutarifa.clean.tracking;

import com.zalrobex.tutarifa.classic.models.SingletonComparisonService;

public interface Trackeable {

    void sendComparisonFilterEvent(String event, SingletonComparisonService comparisonService);

    void sendEvent(Event event);

    void sendItemEvent(Item item);

    void sendScreen(String screenClass, String screenName);

    void sendShareEvent(String itemId, String method);

    void sendSignUpEvent(String method);
}
