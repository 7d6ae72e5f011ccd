package com.zalrobex.tutarifa.classic.utils;

import java.text.Normalizer;
import java.util.Locale;

/**
 * String checks and transformations used by the models, lists and error classes.
 */
public class StringUtils {

    /**
     * True when text contains part after both are lower-cased and stripped of accents, so
     * "Telefónica" contains "telefon". A null text or part never matches.
     */
    public static boolean containsIgnoringCaseAndAccents(String text, String part) {
        if (text == null || part == null) {
            return false;
        }
        return removeAccents(text).toLowerCase(Locale.getDefault())
                .contains(removeAccents(part).toLowerCase(Locale.getDefault()));
    }

    private static String removeAccents(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * True when every character is a digit, a space or '+', as in "+34 600 000 000". Null is
     * false; "" is true.
     */
    public static boolean isNumericSpacePlus(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isDigit(c) && c != ' ' && c != '+') {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes remove from the start of str when str starts with it; otherwise str is returned
     * as given (also when either is null or empty).
     */
    public static String removeStart(String str, String remove) {
        if (str == null || str.isEmpty() || remove == null || remove.isEmpty()) {
            return str;
        }
        if (str.startsWith(remove)) {
            return str.substring(remove.length());
        }
        return str;
    }

    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
