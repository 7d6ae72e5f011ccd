/*
 * Turns raw dialled strings into telephone numbers using libphonenumber, against the region that
 * the provider gives at call time. Input that passes a character check is parsed and checked for
 * that region. It is then formatted as E164 or national, and its calling code is stored in the
 * countryIso field. Any other input keeps its raw text, paired with the region's calling code.
 */
package com.zalrobex.weplansdk.repository.call

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.call.repository.PhoneNumberManager
import com.zalrobex.weplansdk.domain.call.repository.PhoneNumberManager.Format
import com.zalrobex.weplansdk.domain.call.repository.PhoneNumberManager.TelephoneNumber
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber

class LibPhoneNumberManager(getCountryIso: () -> String) : PhoneNumberManager {

    private val countryIsoProvider: () -> String = getCountryIso

    private data class PhoneNumberData(
        override val number: String,
        override val countryIso: String
    ) : TelephoneNumber {
        override fun toString(): String {
            return "Phone(number=$number, countryIso=$countryIso)"
        }
    }

    /**
     * Only calls the interface's default implementation.
     */
    override fun getCountryIso(rawNumber: String, format: PhoneNumberManager.Format): String {
        return super.getCountryIso(rawNumber, format)
    }

    private fun Format.toPhoneNumberFormat(): PhoneNumberFormat {
        return when (this) {
            Format.E164 -> PhoneNumberFormat.E164
            Format.National -> PhoneNumberFormat.NATIONAL
        }
    }

    override fun getPhoneNumber(rawNumber: String, format: PhoneNumberManager.Format): TelephoneNumber {
        // The region is read on each call, so a change in the provider affects the next lookup.
        val countryIso = countryIsoProvider.invoke()
        return rawNumber.createTelephoneNumber(countryIso, format.toPhoneNumberFormat())
    }

    private fun String.createTelephoneNumber(countryIso: String, format: PhoneNumberFormat): TelephoneNumber {
        // Only digits, spaces and '+' are let through: "+34 600" is parsed, while "600-123" or a
        // blank string skips parsing and keeps its raw text.
        return if (isNotBlank().and(isPhoneNumberChars(this))) {
            val number: PhoneNumber = parseNumber(this, countryIso)
            if (isValidNumber(number, countryIso)) {
                // The countryIso field gets the numeric calling code, for example "34", not a
                // region code.
                PhoneNumberData(number.format(format), "${number.countryCode}")
            } else {
                createUnparsedTelephoneNumber(countryIso)
            }
        } else {
            createUnparsedTelephoneNumber(countryIso)
        }
    }

    private fun PhoneNumber.format(format: PhoneNumberFormat): String {
        return getPhoneNumberUtil().format(this, format)
    }

    /**
     * An empty sequence passes this check, so the blank test above must come first.
     */
    private fun isPhoneNumberChars(number: CharSequence): Boolean {
        return number.all { it.isDigit() || it == ' ' || it == '+' }
    }

    private fun String.createUnparsedTelephoneNumber(countryIso: String): TelephoneNumber {
        return PhoneNumberData(this, getCountryCode(countryIso))
    }

    private fun getCountryCode(countryIso: String): String {
        return if (countryIso.isNotBlank()) {
            // The region is uppercased for libphonenumber, which returns 0 for a region it does
            // not know. A blank region gives "".
            getPhoneNumberUtil().getCountryCodeForRegion(countryIso.uppercase()).toString()
        } else {
            ""
        }
    }

    private fun parseNumber(number: String, countryIso: String): PhoneNumber {
        return try {
            getPhoneNumberUtil().parse(number, countryIso.uppercase())
        } catch (e: NumberParseException) {
            Logger.Log.error(e, "Error trying to parse %s by country %s", number, countryIso)
            // On a parse failure, a number holding the raw input is returned instead of throwing,
            // so the region check then decides the outcome.
            PhoneNumber().setRawInput(number).apply {
                if (countryIso.isNotBlank()) {
                    setCountryCode(getCountryCode(countryIso).toInt())
                }
            }
        }
    }

    private fun isValidNumber(number: PhoneNumber, countryIso: String): Boolean {
        return getPhoneNumberUtil().isValidNumberForRegion(number, countryIso.uppercase())
    }

    /**
     * The PhoneNumberUtil instance is fetched only on first use and then reused for the life of
     * this manager.
     */
    private val phoneNumberUtilLazy: Lazy<PhoneNumberUtil> = lazy { PhoneNumberUtil.getInstance() }
    private fun getPhoneNumberUtil(): PhoneNumberUtil {
        return phoneNumberUtilLazy.value
    }
}
