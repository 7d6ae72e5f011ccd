// Stand-in for Google Analytics (com.google.android.gms.analytics, play-services-analytics): no registry here serves it; only what this project calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Build the parameter maps of hits. */
public class HitBuilders {

    /** A screen view hit, with the campaign parameters (utm_*) of a URL when given. */
    public static class ScreenViewBuilder {

        private final Map<String, String> params = new HashMap<>();

        public ScreenViewBuilder() {
            params.put("&t", "screenview");
        }

        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            int query = url.indexOf('?');
            String queryString = query >= 0 ? url.substring(query + 1) : url;
            for (String pair : queryString.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.startsWith("utm_")) {
                    params.put("&" + pair.substring(0, equals), pair.substring(equals + 1));
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    /** The older name of a screen view hit (the screen name is the tracker's). */
    public static class AppViewBuilder {

        private final Map<String, String> params = new HashMap<>();

        public AppViewBuilder() {
            params.put("&t", "screenview");
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    /** An event hit: category, action and label. */
    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
