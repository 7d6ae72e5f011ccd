/*
 * Treats an image id as valid only when it is positive.
 */
package com.zalrobex.tutarifa.classic.utils;

public class ImageUtils {

    private static final int INVALID_IMAGE = 0;

    public static boolean isValid(int prImageId)
    {
        return prImageId > INVALID_IMAGE;
    }
}
