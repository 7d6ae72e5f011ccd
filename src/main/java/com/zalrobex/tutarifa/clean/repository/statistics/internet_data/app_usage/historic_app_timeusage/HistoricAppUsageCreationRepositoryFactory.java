/*
 * Picks the HistoricAppUsageCreationRepository for the running OS. On Marshmallow or later it
 * returns one backed by SharedPreferences. On older versions it returns a no-op one that never
 * asks for a historic to be created.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.historic_app_timeusage;

import android.content.Context;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.HistoricAppUsageCreationRepository;

public class HistoricAppUsageCreationRepositoryFactory {

    public HistoricAppUsageCreationRepository createRepository() {
        // Uses the application context from the AppWePlan singleton.
        return createRepository(AppWePlan.getInstance().getApplicationContext());
    }

    public HistoricAppUsageCreationRepository createRepository(Context context) {
        HistoricAppUsageCreationRepository repository;
        if (OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {
            repository = new SharedPreferencesHistoricAppUsageCreationRepository(context);
        } else {
            repository = new EmptyHistoricAppUsageCreationRepository();
        }

        return repository;
    }

    /**
     * shouldCreateHistoric is always false and updateCreationStatus stores nothing, so on older
     * versions the historic step is skipped every time.
     */
    private static class EmptyHistoricAppUsageCreationRepository implements HistoricAppUsageCreationRepository {

        @Override
        public boolean shouldCreateHistoric() {
            return false;
        }

        @Override
        public void updateCreationStatus() {

        }
    }

}
