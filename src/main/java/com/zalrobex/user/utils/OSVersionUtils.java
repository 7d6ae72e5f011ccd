/*
 * Answers which Android release the device runs by comparing Build.VERSION.SDK_INT with fixed API
 * levels, and formats the release string for display.
 */
package com.zalrobex.user.utils;

import android.os.Build;

public class OSVersionUtils {
    public static boolean isGreaterOrEqualThanJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isGreaterOrEqualThanJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * This is an exact match, unlike the at-least checks, so it is false on every later release;
     * isKitkat works the same way.
     */
    public static boolean isJellyBeanMR2() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isGreaterOrEqualThanJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isKitkat() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    public static boolean isGreaterOrEqualThanKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isGreaterOrEqualThanLollipop() {
        // From here on the thresholds are integer literals instead of Build.VERSION_CODES
        // constants, and each check is still an at-least comparison.
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isGreaterOrEqualThanLollipopMR1() {
        return Build.VERSION.SDK_INT >= 22;
    }

    public static boolean isGreaterOrEqualThanMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isGreaterOrEqualThanNougat() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isGreaterOrEqualThanNougatPlusPlus() {
        return Build.VERSION.SDK_INT >= 25;
    }

    public static boolean isGreaterOrEqualThanOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static String getAndroidVersion() {
        return capitalizeFirst(Build.VERSION.RELEASE);
    }

    private static String capitalizeFirst(String s) {
        // Null or empty input gives an empty string. Otherwise only the first character is
        // upper-cased, so "abc" becomes "Abc", and a leading digit, as in "8.1.0", comes back
        // unchanged.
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
}
