/*
 * Returns the device manufacturer and model from Build, each passed through
 * StringUtils.capitalize.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.os.Build;

@Deprecated
public class DeviceUtils {

    public static String getManufacturer()
    {
        return StringUtils.capitalize(Build.MANUFACTURER);
    }

    public static String getModel()
    {
        return StringUtils.capitalize(Build.MODEL);
    }
}
