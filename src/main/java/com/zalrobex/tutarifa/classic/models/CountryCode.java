/*
 * Describes a country for display in pickers by its display name, ISO region code and optional
 * international dialling prefix. getAllCountries builds these from every region PhoneNumberManager
 * supports. getAllCountriesSupported narrows them to the countries stored in the country table.
 * Both sort by name, ignoring case.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.utils.PhoneNumberManager;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CountryCode {

	/**
	 * Prefix value meaning no known code; setPrefix turns hasPrefix off for it.
	 */
	private static final int UNKNOWN_COUNTRY_CODE = -1;

	@Expose
	private String name;

	@Expose
	private int prefix;

	@Expose
	private boolean hasPrefix;

	@Expose
	private String isoCode;

	public CountryCode() {
		hasPrefix = false;
	}

	/**
	 * Returns "(+34)" for prefix 34, or an empty string when hasPrefix is false.
	 */
	public String getFormattedPrefix() {
		String result = "";

		if (hasPrefix)
			result = "(+" + prefix + ")";

		return result;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getName() {
		return name;
	}

	public int getPrefix() {
		return prefix;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Keeps hasPrefix in step with prefix; the list builders below set both fields directly
	 * instead.
	 */
	public void setPrefix(int prefix) {
		this.prefix = prefix;
		this.hasPrefix = prefix != UNKNOWN_COUNTRY_CODE;
	}

	@Override
	public String toString() {
		return this.name + " " + getFormattedPrefix();
	}

	/**
	 * Creates one entry per supported region, named in the default locale's language. With
	 * includePrefix false the prefix stays 0 and hasPrefix stays false, so toString shows only the
	 * name.
	 */
	public static ArrayList<CountryCode> getAllCountries(boolean includePrefix) {
		CountryCode country;
		Set<String> countries;
		ArrayList<CountryCode> result;
		Locale locale;
		PhoneNumberManager pnm;

		result = new ArrayList<>();
		pnm = new PhoneNumberManager();
		countries = pnm.getSupportedRegions();

		for (String isoCode : countries) {
			country = new CountryCode();
			// A Locale with an empty language and this region code yields the region's name from
			// getDisplayCountry.
			locale = new Locale("", isoCode);

			country.isoCode = isoCode;
			country.name = locale.getDisplayCountry().trim();
			country.hasPrefix = includePrefix;

			if (includePrefix)
				country.prefix = pnm.getCountryCodeForRegion(isoCode);

			result.add(country);
		}

		Collections.sort(result, new Comparator<CountryCode>() {
			@Override
			public int compare(CountryCode o1, CountryCode o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});

		return result;
	}

	public static ArrayList<CountryCode> getAllCountries() {
		return getAllCountries(true);
	}

	/**
	 * Keeps only those countries from the country table whose ISO is also a supported region, then
	 * sorts them as getAllCountries does.
	 */
	private static ArrayList<CountryCode> getAllCountriesSupported(boolean includePrefix) {
		CountryCode country;
		Set<String> countriesISOSupported;
		List<Country> countriesSupported;
		ArrayList<CountryCode> result;
		Locale locale;
		PhoneNumberManager pnm;

		result = new ArrayList<>();
		countriesSupported = Country.getAll();
		pnm = new PhoneNumberManager();
		// Copies the regions into a HashSet so each contains check below is a hash lookup.
		countriesISOSupported = new HashSet<>(Arrays.asList(pnm.getSupportedRegions().toArray(new String[pnm.getSupportedRegions()
		                                                                                                     .size()])));

		for (Country c : countriesSupported) {
			String code = c.getIso();

			if (countriesISOSupported.contains(code)) {
				country = new CountryCode();
				locale = new Locale("", code);

				country.isoCode = code;
				country.name = locale.getDisplayCountry().trim();
				country.hasPrefix = includePrefix;

				if (includePrefix)
					country.prefix = pnm.getCountryCodeForRegion(code);

				result.add(country);
			}
		}

		Collections.sort(result, new Comparator<CountryCode>() {
			@Override
			public int compare(CountryCode o1, CountryCode o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});

		return result;
	}

	public static ArrayList<CountryCode> getAllCountriesSupported() {
		return getAllCountriesSupported(true);
	}
}
