/*
 * Adapts a legacy Country to CountryReadable by forwarding each getter to the wrapped object
 * unchanged.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models;

import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.clean.domain.user.model.CountryReadable;

public class CountryData implements CountryReadable {

    Country country;

    public CountryData(Country country) {
        this.country = country;
    }

    @Override
    public int getCountryCode() {
        return country.getCountryCode();
    }

    @Override
    public String getCurrency() {
        return country.getCurrency();
    }

    @Override
    public float getDefaultTaxes() {
        // Kept as float to match the legacy accessor, unlike the double values used in the plan
        // adapters.
        return country.getDefaultTaxes();
    }

    @Override
    public int getId() {
        return country.getId();
    }

    @Override
    public String getIso() {
        return country.getIso();
    }

    @Override
    public String getName() {
        return country.getName();
    }
}
