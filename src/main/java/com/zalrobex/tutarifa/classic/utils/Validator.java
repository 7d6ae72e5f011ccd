/*
 * Static checks for user-entered account fields: email, name, nick, password, telephone and a tax
 * percentage. Length bounds come from integer resources, and the phone check is delegated to
 * PhoneNumberManager.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.text.TextUtils;
import android.util.Patterns;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class Validator {

    /**
     * Whole-string match of 3 to 25 ASCII letters, digits, underscores, hyphens, ñ or Ñ; spaces
     * and other accented letters fail.
     */
    private static final String PATTERN_NICK = "^[a-zA-Z0-9_ñÑ-]{3,25}";

    public static boolean isValidEmail(String email) {
        boolean isValidEmail;
        isValidEmail = email != null && (Patterns.EMAIL_ADDRESS.matcher(email).matches());
        Timber.i("isValidEmail: %s", isValidEmail);

        return isValidEmail;
    }

    /**
     * Both length bounds are inclusive; null or empty fails.
     */
    public static boolean isValidName(String name){
        int minLength = AppWePlan.getInstance().getResources().getInteger(R.integer.my_account_edt_min_length);
        int maxLength = AppWePlan.getInstance().getResources().getInteger(R.integer.my_account_edt_name_max_length);

        return !TextUtils.isEmpty(name) && (name.length() >= minLength && name.length() <= maxLength);
    }

    /**
     * A null or empty nick counts as valid; only a non-empty value is checked against
     * PATTERN_NICK.
     */
    public static boolean isValidNick(String nick){
        boolean result = true;
        if (!TextUtils.isEmpty(nick)){
            Pattern pattern = Pattern.compile(PATTERN_NICK);
            Matcher matcher = pattern.matcher(nick);
            result = matcher.matches();
        }
        return result;
    }

    public static boolean isValidPassword(String password) {
        int minLength = AppWePlan.getInstance().getResources().getInteger(R.integer.password_min_length);
        int maxLength = AppWePlan.getInstance().getResources().getInteger(R.integer.password_max_length);

        return !TextUtils.isEmpty(password) && (password.length() >= minLength && password.length() <= maxLength);
    }

    public static boolean isValidTelephone(String telephone, String countryISO) {
        return new PhoneNumberManager().isValidMobilePhoneNumber(telephone,countryISO);
    }

    public static boolean areValidTaxes(float tax) {
        boolean isValidTax = true;
        // Both ends are excluded: 0 and 100 fail, while 0.5 and 99.9 pass.
        if (tax <= 0.0f || tax >= 100.0f) {
            isValidTax = false;
        }
        return isValidTax;
    }

}
