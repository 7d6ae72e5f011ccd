/*
 * Answers questions about the Android release the app runs on by comparing Build.VERSION.SDK_INT
 * with the platform's version codes. It also exposes the release name with its first letter
 * upper-cased. The object holds no state of its own.
 */
package com.zalrobex.tutarifa.clean.domain

import android.os.Build

object OSVersionUtils {

    /**
     * Never null: a null or empty release string comes back as an empty string through capitalize.
     */
    val androidVersion: String
        get() = capitalize(Build.VERSION.RELEASE)

    fun isGreaterOrEqualThanJellyBeanMR1(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
    }

    fun isGreaterOrEqualThanJellyBeanMR2(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
    }

    /**
     * Unlike the greater-or-equal checks, this one and isKitkat match a single API level, so they
     * return false on later releases.
     */
    fun isJellyBeanMR2(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2
    }

    fun isGreaterOrEqualThanKitkat(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }

    fun isKitkat(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
    }

    fun isGreaterOrEqualThanLollipop(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    fun isGreaterOrEqualThanLollipopMR1(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
    }

    fun isGreaterOrEqualThanMarshmallow(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun isGreaterOrEqualThanNougat(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    fun isGreaterOrEqualThanOreo(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    fun isGreaterOrEqualThanOreoMR1(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
    }

    fun isGreaterOrEqualThanPie(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    fun isGreaterOrEqualThanQ(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    /**
     * Compares against N_MR1, the release after N, not against N itself.
     */
    fun isGreaterOrEqualThanNougatPlusPlus(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
    }

    fun isGreaterOrEqualThanJellyBean(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
    }

    /**
     * Upper-cases only the first character and leaves the rest as it is. For example, "q" becomes
     * "Q", and "10" stays "10" because a digit has no upper-case form.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first) + s.substring(1)
        }
    }
}
