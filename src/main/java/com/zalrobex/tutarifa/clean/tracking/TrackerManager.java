/*
 * Sends each analytics call to both a Firebase-backed tracker and a Google Analytics tracker, and
 * only when the inputs pass emptiness checks. Callers can use either the overloads that take a
 * tracker option or the plain ones. The option overloads delegate to the plain ones, so both paths
 * apply the same checks. Two-argument event calls fill in the "click" action. Both trackers are
 * fixed at construction and are always called in the same order, Firebase first.
 */
package com.zalrobex.tutarifa.clean.tracking;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.models.SingletonComparisonService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TrackerManager {

    /**
     * Default action for the category/label event overloads.
     */
    private static final String ACTION_CLICK = "click";
    private final FirebaseAnalyticsTracker firebaseAnalyticsTracker;
    private final GoogleAnalyticsTracker googleAnalyticsTracker;

    /**
     * Builds both trackers itself; only the Firebase one needs the context.
     */
    public TrackerManager(Context context) {
        this(new FirebaseAnalyticsTracker(context), new GoogleAnalyticsTracker());
    }

    /**
     * Lets callers supply both trackers instead of having them built here.
     */
    public TrackerManager(FirebaseAnalyticsTracker firebaseAnalyticsTracker, GoogleAnalyticsTracker googleAnalyticsTracker) {
        this.firebaseAnalyticsTracker = firebaseAnalyticsTracker;
        this.googleAnalyticsTracker = googleAnalyticsTracker;
    }

    public void sendComparisonFilterEvent(@TrackerOption int option, String comparisonFilter, SingletonComparisonService singletonComparisonService) {
        sendComparisonFilterEvent(comparisonFilter, singletonComparisonService);
    }

    public void sendScreen(@TrackerOption int option, String screenName, String screenClass) {
        sendScreen(screenName, screenClass);
    }

    public void sendShareEvent(@TrackerOption int option, String post, String method) {
        sendShareEvent(post, method);
    }

    public void sendSignUpEvent(@TrackerOption int option, String method) {
        sendSignUpEvent(method);
    }

    public void sendEvent(@TrackerOption int option, String screenClass, String action, String label) {
        sendEvent(screenClass, action, label);
    }

    public void sendEvent(@TrackerOption int option, String category, String label) {
        // Goes through the four-argument option overload, which ends in the plain three-argument
        // sendEvent with action "click".
        sendEvent(option, category, ACTION_CLICK, label);
    }

    public void sendItemEvent(@TrackerOption int option, String id, String name, String contentType) {
        sendItemEvent(id, name, contentType);
    }

    /**
     * Only the filter string is checked; the service is passed through to both trackers unchecked.
     */
    public void sendComparisonFilterEvent(String comparisonFilter, SingletonComparisonService singletonComparisonService) {
        if (!TextUtils.isEmpty(comparisonFilter)) {
            firebaseAnalyticsTracker.sendComparisonFilterEvent(comparisonFilter, singletonComparisonService);
            googleAnalyticsTracker.sendComparisonFilterEvent(comparisonFilter, singletonComparisonService);
        }
    }

    public void sendEvent(String category, String label) {
        sendEvent(category, ACTION_CLICK, label);
    }

    public void sendEvent(@NonNull String category, @NonNull String action, @NonNull String label) {
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(label)) {
            // Both trackers get the same Event instance, built with the label as the builder's
            // required argument.
            Event event = new Event.Builder(label).withAction(action).withCategory(category).build();
            firebaseAnalyticsTracker.sendEvent(event);
            googleAnalyticsTracker.sendEvent(event);
        }
    }

    /**
     * All three fields must be non-empty, or neither tracker receives the item.
     */
    public void sendItemEvent(@NonNull String id, @NonNull String name, @NonNull String contentType) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(contentType)) {
            Item item = new Item(id, name, contentType);
            firebaseAnalyticsTracker.sendItemEvent(item);
            googleAnalyticsTracker.sendItemEvent(item);
        }
    }

    /**
     * Name and class must both be non-empty. One empty value suppresses the screen hit for both
     * trackers.
     */
    public void sendScreen(@NonNull String screenName, @NonNull String screenClass) {
        if (!TextUtils.isEmpty(screenName) && !TextUtils.isEmpty(screenClass)) {
            firebaseAnalyticsTracker.sendScreen(screenName, screenClass);
            googleAnalyticsTracker.sendScreen(screenName, screenClass);
        }
    }

    /**
     * Post and method must both be non-empty before the share is sent to either tracker.
     */
    public void sendShareEvent(@NonNull String post, @NonNull String method) {
        if (!TextUtils.isEmpty(post) && !TextUtils.isEmpty(method)) {
            firebaseAnalyticsTracker.sendShareEvent(post, method);
            googleAnalyticsTracker.sendShareEvent(post, method);
        }
    }

    /**
     * An empty or null method drops the sign-up event entirely.
     */
    public void sendSignUpEvent(@NonNull String method) {
        if (!TextUtils.isEmpty(method)) {
            firebaseAnalyticsTracker.sendSignUpEvent(method);
            googleAnalyticsTracker.sendSignUpEvent(method);
        }
    }

    /**
     * Lint limits option arguments to 1 or 2. SOURCE retention means nothing is checked at
     * runtime.
     */
    @IntDef({Option.DEFAULT_TRACKERS, Option.AUX_TRACKERS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackerOption {
    }

    public static class Option {
        public static final int DEFAULT_TRACKERS = 1;
        public static final int AUX_TRACKERS = 2;
    }
}
