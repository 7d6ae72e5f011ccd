package com.zalrobex.tutarifa.classic.utils;

import com.zalrobex.tutarifa.classic.models.TelephoneNumber;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Set;

import timber.log.Timber;

public class PhoneNumberManager {

    private final PhoneNumberUtil phoneNumberInstance;

    public PhoneNumberManager(){
        phoneNumberInstance = PhoneNumberUtil.getInstance();
    }

    /**
     * @param phonenumber the number to format
     * @param format the format we want to use
     * @return the number formatted using the formatter
     */
    private String formatTo(Phonenumber.PhoneNumber phonenumber, PhoneNumberUtil.PhoneNumberFormat format){
        return phoneNumberInstance.format(phonenumber, format);
    }

    /**
     * To get the country code for a country ISO
     * @param countryIso the country Iso
     * @return the phone country code.
     */
    private String getCountryCodeFromDefaultRegion(String countryIso){
        String countryCod;
        if(!StringUtils.isBlank(countryIso)){
            // libphonenumber returns 0 for an unknown region, so this yields "0". A blank ISO
            // yields null.
            countryCod = String.valueOf(phoneNumberInstance.getCountryCodeForRegion(countryIso.toUpperCase()));
        } else {
            countryCod = null;
        }
        return countryCod;
    }

    /**
     * Format a phone number to a international or national format in base of the passed format and build a TelephoneNumber with it.
     * * If can´t build it, try to save it untouched.
     * @param rawPhoneNumber The string to transform
     * @param countryISO The country iso for the phone
     * @param formatTo for the phone
     * @return a phone number built, with the number formatted
     */
    private TelephoneNumber getPhoneNumberFormatted(String rawPhoneNumber, String countryISO, PhoneNumberUtil.PhoneNumberFormat formatTo){
        TelephoneNumber phoneNumber;
        // A null number is turned into an empty string, so the fallback below stores "" rather
        // than null.
        rawPhoneNumber = rawPhoneNumber == null ? "" : rawPhoneNumber;
        // Input that is blank or fails the numeric check is never parsed and is kept as given,
        // with the region's country code.
        if(!StringUtils.isBlank(rawPhoneNumber) && StringUtils.isNumericSpacePlus(rawPhoneNumber)){
            // countryISO must be non-null here, because parsing upper-cases it before anything
            // else.
            Phonenumber.PhoneNumber phoneNumberObject = parsePhoneNumberByCountryIso(rawPhoneNumber, countryISO);
            if (isValidNumberForCountry(phoneNumberObject, countryISO)) {
                String formattedPhone = formatTo(phoneNumberObject, formatTo);
                // The country code is taken from the parsed number, not from the region lookup
                // used in the fallback.
                String countryCode = String.valueOf(phoneNumberObject.getCountryCode());
                phoneNumber = new TelephoneNumber(formattedPhone, countryCode);
            } else {
                phoneNumber = getPhoneStructureForRawInput(rawPhoneNumber, countryISO);
            }
        } else {
            phoneNumber = getPhoneStructureForRawInput(rawPhoneNumber, countryISO);
        }
        return phoneNumber;
    }

    /**
     * @param rawInput the raw phone number
     * @param countryISO the country code for the phone number
     * @return the phone struture for a not parseable phone
     */
    private TelephoneNumber getPhoneStructureForRawInput(String rawInput, String countryISO){
        return new TelephoneNumber(rawInput, getCountryCodeFromDefaultRegion(countryISO));
    }

    /**
     * @param phoneNumberObject the phone to determine the type
     * @return is the phone is Fixed
     */
    private boolean isFixed(Phonenumber.PhoneNumber phoneNumberObject){
        // Only FIXED_LINE counts here. Numbers typed FIXED_LINE_OR_MOBILE are rejected by
        // isValidFixedPhoneNumber and accepted by isValidMobilePhoneNumber.
        return (phoneNumberInstance.getNumberType(phoneNumberObject) == PhoneNumberUtil.PhoneNumberType.FIXED_LINE);
    }

    /**
     * @param phoneNumberObject the phone to determine the type
     * @return the number type is Fixed line or mobile
     */
    private boolean isFixedOrMobile(Phonenumber.PhoneNumber phoneNumberObject){
        return (phoneNumberInstance.getNumberType(phoneNumberObject) == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE);
    }

    /**
     * @param phoneNumberObject the phone to determine the type
     * @return is the phone mobile
     */
    private boolean isMobile(Phonenumber.PhoneNumber phoneNumberObject){
        return (phoneNumberInstance.getNumberType(phoneNumberObject) == PhoneNumberUtil.PhoneNumberType.MOBILE);
    }

    /**
     * @param phoneNumberObject the phone object
     * @param countryISO the country 2 letters country code.
     * @return is a valid phone number for the country
     */
    private boolean isValidNumberForCountry(Phonenumber.PhoneNumber phoneNumberObject, String countryISO){
        return phoneNumberInstance.isValidNumberForRegion(phoneNumberObject, countryISO.toUpperCase());
    }

    /**
     *
     * @param rawInput the phone number raw input
     * @param countryISO the country ISO
     * @return the phonenumber object for the raw input
     */
    private Phonenumber.PhoneNumber parsePhoneNumberByCountryIso(String rawInput, String countryISO){
        Phonenumber.PhoneNumber phoneNumber;
        try {
            phoneNumber = phoneNumberInstance.parse(rawInput, countryISO.toUpperCase());
        } catch (NumberParseException e) {
            Timber.e(e, "Error trying to parse %s by country %s", rawInput, countryISO);
            // On failure the caller still gets an object, holding only the raw input and, when
            // known, the region's code.
            phoneNumber = new Phonenumber.PhoneNumber().setRawInput(rawInput);
            // countryISO is already known to be non-null from the parse call. This check keeps a
            // blank ISO from reaching parseInt as null.
            if(!StringUtils.isBlank(countryISO)){
                // An unknown region gives a country code of 0.
                phoneNumber = phoneNumber.setCountryCode(Integer.parseInt(getCountryCodeFromDefaultRegion(countryISO)));
            }
        }
        return phoneNumber;
    }

    /**
     * @param countryISO the iso
     * @return the country prefix based on the ISO.
     */
    public int getCountryCodeForRegion(String countryISO) {
        // Returns 0 for an unknown region. A null ISO throws NullPointerException.
        return phoneNumberInstance.getCountryCodeForRegion(countryISO.toUpperCase());
    }

    /**
     * @param phoneNumber to transform
     * @param regionCode the region where we want to format. For example `ES` or 'US'.
     * @return the number in the format E164
     */
    public TelephoneNumber getPhoneNumberFormattedToE164(String phoneNumber, String regionCode){
        return getPhoneNumberFormatted(phoneNumber, regionCode, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /**
     * Format a phone number for a country and build a TelephoneNumber with it.
     * @param phoneNumber to transform
     * @param regionCode the region where we want to format. For example `ES` or 'US'.
     * @return the phoneNumber in the national format
     */
    public TelephoneNumber getPhoneNumberFormattedToNational(String phoneNumber, String regionCode){
        return getPhoneNumberFormatted(phoneNumber, regionCode, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
    }

    /**
     * @return Gets the supported regions for check phone number inputs.
     */
    public Set<String> getSupportedRegions(){
        return phoneNumberInstance.getSupportedRegions();
    }

    /**
     * @param formattedPhoneNumber the phone number already formatted.
     * @param countryISO the 2 letters code for the country to search in the country prefx.
     * @return is a valid fixed phone number
     */
    boolean isValidFixedPhoneNumber(String formattedPhoneNumber, String countryISO){
        // Unparseable input still returns an object from parsePhoneNumberByCountryIso, so the
        // region check decides the result and no exception reaches the caller.
        Phonenumber.PhoneNumber phoneNumber = parsePhoneNumberByCountryIso(formattedPhoneNumber, countryISO);
        return isValidNumberForCountry(phoneNumber, countryISO) && isFixed(phoneNumber);
    }

    /**
     * @param formattedPhoneNumber the phone number already formatted.
     * @param countryISO the 2 letter code for the country to search in the country prefx.
     * @return is a valid mobile phone number
     */
    boolean isValidMobilePhoneNumber(String formattedPhoneNumber, String countryISO){
        Phonenumber.PhoneNumber phoneNumber = parsePhoneNumberByCountryIso(formattedPhoneNumber, countryISO);
        // FIXED_LINE_OR_MOBILE is accepted as mobile. Validity is checked first, so invalid
        // numbers are never typed.
        return isValidNumberForCountry(phoneNumber, countryISO) && (isMobile(phoneNumber) || isFixedOrMobile(phoneNumber));
    }
}
