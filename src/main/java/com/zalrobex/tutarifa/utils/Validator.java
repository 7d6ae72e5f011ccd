/*
 * Static boolean checks for user-entered name, nick, password, email, phone number and fee. The
 * phone checks build a SIMInfo to take the first slot's country code as the default region, then
 * use libphonenumber to require a valid mobile-capable number for that region.
 */
package com.zalrobex.tutarifa.utils;

import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class Validator {

    private static Pattern pattern_nick;
    /**
     * Must match the whole input: 3 to 25 ASCII letters, digits, underscore, ñ, Ñ or hyphen. For
     * example "ab" fails on length and "juan_1" passes.
     */
    private static final String PATTERN_NICK = "^[a-zA-Z0-9_ñÑ-]{3,25}";
    private static Matcher matcher;


    public static boolean isValidName(String user) {
        if (user!= null && !user.equals("") && user != "" && user.length()>= 3 && user.length()<= 50) {
            return true;
        }
        return true;
    }

    /**
     * null and "" return true. Any other input is tested against PATTERN_NICK.
     */
    public static boolean isValidNick(String user) {
        if (user!= null && !user.equals("") && user != "") {
            pattern_nick = Pattern.compile(PATTERN_NICK);
            matcher  = pattern_nick.matcher(user);
            return matcher.matches();
        }
        return true;
    }

    /**
     * Length 4 to 8 inclusive, with no rule on content: "abc" fails and "abcd" passes.
     */
    public static boolean isValidPassword(String pwd) {
        if (pwd!= null && !pwd.equals("") && pwd != "" && pwd.length()>= 4 && pwd.length()<= 8) {
            return true;
        }
        return false;
    }

    /**
     * null gives false; otherwise the whole string must match Android's Patterns.EMAIL_ADDRESS.
     */
    public static boolean isValidEmail(String target) {
        boolean rdo;
        if (target == null) {
            rdo = false;
        } else {
            rdo = Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }

        Timber.i("isValidEmail: %s", rdo );

        return rdo;

    }

    /**
     * Triggers every SIMInfo telephony lookup on each call just to read the first slot's region.
     * When no region is found, the number is accepted unchecked.
     */
    public static boolean isValidaPhoneNumberWithSIMCountryCode(String telephone) {
        String countryRegion = SIMInfo.getInstance(AppWePlan.getInstance()).getRegionCode1();
        if (!TextUtils.isEmpty(countryRegion)) {

            if ( isValidTelephone(telephone, countryRegion)){
                return true;
            } else {
                return false;
            }

        }
        return true;
    }

    /**
     * A number written without + is read in region's national format. Valid numbers of other
     * types, such as a plain fixed line, give false, and a parse failure leaves false.
     */
    public static boolean isValidTelephone(String target, String region) {

        boolean rdo = false;

        try {
            Phonenumber.PhoneNumber numberProto  = AppWePlan.getPhoneUtil().parse(target, region);
            if (AppWePlan.getPhoneUtil().isValidNumberForRegion(numberProto, region)) {

                if ((AppWePlan.getPhoneUtil().getNumberType(numberProto) == PhoneNumberUtil.PhoneNumberType.MOBILE)
                    || (AppWePlan.getPhoneUtil().getNumberType(numberProto) == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE)) {
                    rdo = true;
                } else {
                    rdo = false;
                }
            }
        } catch (NumberParseException e){
        }

        Timber.i("isValidTelephone: %s", rdo );

        return rdo;
    }

    /**
     * Accepts 0 up to but not including 100: 99.99 passes, while 100 and -0.01 fail. NaN passes,
     * because both comparisons are false.
     */
    public static boolean isValidFee(float fee) {

        boolean rdo = true;
        if (fee < 0 || fee >= 100 ) {
            rdo = false;
        }
        return rdo;
    }
}
