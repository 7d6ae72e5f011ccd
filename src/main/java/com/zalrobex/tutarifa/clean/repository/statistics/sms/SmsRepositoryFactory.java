/*
 * Builds the SMS repository by wiring a SQLite-backed data source into SmsDataRepository, passing
 * the current country code and the app-wide flag for including international events. Each call
 * creates a new repository and data source.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.sms;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.repository.SmsRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.sms.sqlite_sms.SmsDataRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.sms.sqlite_sms.datasources.SqliteSmsDataSource;

/**
 * Factory to get data handlers for Sms's
 */
public class SmsRepositoryFactory {

    public static SmsRepository getRepository() {
        int currentCountry;
        Country current = Country.getCurrent();
        if (current != null) {
            currentCountry = current.getCountryCode();
        } else {
            // With no current country, 0 is passed, so totals that exclude international events
            // match country_code 0 or null.
            currentCountry = 0;
        }
        boolean areInternationalEventsIncluded = AppWePlan.includeInternationalEvents;

        return new SmsDataRepository<>(new SqliteSmsDataSource(currentCountry, areInternationalEventsIncluded));
    }
}
