package com.zalrobex.tutarifa.classic.models;

import androidx.annotation.NonNull;

/**
 * A phone number as formatted by PhoneNumberManager, with the calling code of its country
 * (e.g. "+34600000000" and "34"). Two numbers are equal when both parts are.
 */
public class TelephoneNumber {

    private final String number;
    private final String countryCode;

    public TelephoneNumber(String number, String countryCode) {
        this.number = number;
        this.countryCode = countryCode;
    }

    public String getNumber() {
        return number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TelephoneNumber)) {
            return false;
        }
        TelephoneNumber other = (TelephoneNumber) o;
        return (number != null ? number.equals(other.number) : other.number == null)
                && (countryCode != null ? countryCode.equals(other.countryCode) : other.countryCode == null);
    }

    @Override
    public int hashCode() {
        int result = number != null ? number.hashCode() : 0;
        return 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
    }

    @NonNull
    @Override
    public String toString() {
        return number != null ? number : "";
    }
}
