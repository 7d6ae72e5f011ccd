/*
 * Keeps one boolean per permission type in the "weplan" preferences: updateRequestStatus sets it
 * to true and hasBeenRequested reads it, with type 1 mapped to the usage stats key and 2 to the
 * notification listener key. No method here clears a flag.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesRequesStatusDataSource implements RequestStatusDataSource {

    private static class Key {
        private static final String USAGE_STATS = "usageStatsPermission";
        private static final String NOTIFICATION_LISTENER = "userOpenNotificationAccessPermission";
    }

    private final SharedPreferences preferences;

    public SharedPreferencesRequesStatusDataSource(Context context) {
        preferences = context.getSharedPreferences("weplan", Context.MODE_PRIVATE);
    }

    @Override
    public void updateRequestStatus(int requestType) {
        SharedPreferences.Editor editor = preferences.edit();

        // 1: usage stats, 2: read notifications
        switch (requestType) {
            // Types other than 1 and 2 add nothing, yet the empty edit is still applied.
            case 2:
                editor.putBoolean(Key.NOTIFICATION_LISTENER, true);
                break;
            case 1:
                editor.putBoolean(Key.USAGE_STATS, true);
                break;
        }

        // apply writes to disk asynchronously, but the new value is visible in memory to
        // hasBeenRequested right away.
        editor.apply();
    }

    @Override
    public boolean hasBeenRequested(int requestType) {
        String requestedKey;

        switch (requestType) {
            case 2:
                requestedKey = Key.NOTIFICATION_LISTENER;
                break;
            case 1:
                requestedKey = Key.USAGE_STATS;
                break;
            default:
                // Unknown types read a key this class never writes, so the lookup falls back to
                // false.
                requestedKey = "";
                break;
        }

        return preferences.getBoolean(requestedKey, false);
    }
}
