/*
 * Answers platform-version questions by comparing the device's SDK_INT with Android version codes,
 * and returns the release string in capitalized form.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.os.Build;

public class OSVersionUtils {

    /**
     * Each "greater or equal" check is true on the named release and on every later one, so it can
     * guard calls to APIs added in that release.
     */
    public static boolean isGreaterOrEqualThanJellyBean(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isGreaterOrEqualThanJellyBeanMR1(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isGreaterOrEqualThanJellyBeanMR2(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isGreaterOrEqualThanKitkat(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isGreaterOrEqualThanLollipop(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isGreaterOrEqualThanMarshmallow() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M; }

    public static boolean isGreaterOrEqualThanNougat() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N; }

    /**
     * This is an exact match, unlike the checks above: it is true only on JELLY_BEAN_MR2 itself
     * and false on KITKAT or later.
     */
    public static boolean isJellyBeanMR2(){
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isKitkat(){
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    public static String getAndroidVersion(){
        return StringUtils.capitalize(Build.VERSION.RELEASE);
    }
}
