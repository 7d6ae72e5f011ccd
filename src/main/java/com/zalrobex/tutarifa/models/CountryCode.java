/*
 * Builds a list of selectable countries from the regions the phone utility supports, pairing each
 * region code with a display name and dialling prefix, then sorting by name. The hasPrefix flag
 * passed when the list is built decides whether toString shows the prefix, so one list can feed a
 * plain or a prefixed picker.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.utils.AppWePlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class CountryCode {

    private String isoCode;
    private String name;
    private int prefix;
    /**
     * Set only inside getAllCountries and it has no setter, so an object made any other way prints
     * the bare name.
     */
    private boolean hasPrefix;

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrefix() {
        return prefix;
    }

    public void setPrefix(int prefix) {
        this.prefix = prefix;
    }

    public String getFormattedPrefix() {
        return "(+" + prefix + ")";
    }

    public static ArrayList<CountryCode> getAllCountries(boolean hasPrefix) {
        ArrayList<CountryCode> countries = new ArrayList<CountryCode>();
        String[] locales = AppWePlan.getPhoneUtil().getSupportedRegions()
                .toArray(new String[AppWePlan.getPhoneUtil().getSupportedRegions().size()]);
        for (String region : locales) {
            CountryCode country = new CountryCode();
            // An empty language plus the region code gives a locale whose getDisplayCountry names
            // the region in the device's default language, so both the names and the sort order
            // follow the user's locale.
            Locale loc = new Locale("", region);
            country.setIsoCode(region);
            country.setName(
                    loc.getDisplayCountry().trim());
            country.setPrefix(
                    AppWePlan.getPhoneUtil().getCountryCodeForRegion(region));
            country.hasPrefix = hasPrefix;
            countries.add(country);
        }
        Collections.sort(countries, new Comparator<CountryCode>() {
            public int compare(CountryCode country1, CountryCode country2) {
                return (country1.getName().compareToIgnoreCase(country2.getName()));
            }
        });
        return countries;
    }

    @Override
    public String toString() {
        String res = name;
        // The prefix is appended with no space: a name of Spain with prefix 34 gives "Spain(+34)".
        if (hasPrefix) {
            res += "(+" + prefix + ")";
        }
        return res;
    }
}
