/*
 * Refuses edits to a text field that would leave text outside a decimal format with set maximums
 * of digits before and after the point.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class DecimalsInputFilter implements InputFilter {

    private Pattern pattern;

    public DecimalsInputFilter(int prExpectedIntegerMaximum,int prExpectedDecimalMaximum) {
        pattern = Pattern.compile("[0-9]{0,"+prExpectedIntegerMaximum+"}+((\\.[0-9]{0,"+prExpectedDecimalMaximum+"})?)||(\\.)?");
    }

    /**
     * Builds the full text as it would read after the edit. Returning "" discards the typed input
     * and null keeps it; with limits 3 and 2, "12.34" passes and "12.345" is refused.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        try{
            String result =
                    dest.subSequence(0, dstart).toString()
                            + source.subSequence(start, end)
                            + dest.subSequence(dend, dest.length());

            Matcher matcher = pattern.matcher(result);

            if(!matcher.matches()) return "";
        }catch(NumberFormatException e)
        {
            Timber.e(e, "NumberFormatException");
        }
        return null;
    }
}
