/*
 * Keeps one flag in the app's private SharedPreferences that records whether the app usage
 * historic has been created. shouldCreateHistoric is true until updateCreationStatus stores the
 * flag. Nothing here clears the flag, so after that it stays false.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.historic_app_timeusage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.HistoricAppUsageCreationRepository;

public class SharedPreferencesHistoricAppUsageCreationRepository implements HistoricAppUsageCreationRepository {

    public SharedPreferences preferences;

    public SharedPreferencesHistoricAppUsageCreationRepository(Context context) {
        preferences = context.getSharedPreferences("weplan", Context.MODE_PRIVATE);
    }

    @Override
    public boolean shouldCreateHistoric() {
        return !preferences.getBoolean(Key.APP_USAGE_HISTORIC_CREATED, false);
    }

    @Override
    public void updateCreationStatus() {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putBoolean(Key.APP_USAGE_HISTORIC_CREATED, true).apply();
    }

    private static class Key {
        private static final String APP_USAGE_HISTORIC_CREATED = "appUsageHistoricCreated";
    }

}
