/*
 * Wraps a classic Country model in a new CountryData on each call, so callers see it through the
 * CountryReadable domain interface.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories;

import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.clean.domain.user.model.CountryReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models.CountryData;

public class CountryFactory {
    public static CountryReadable getCountryReadable(Country country) {
        return new CountryData(country);
    }
}
