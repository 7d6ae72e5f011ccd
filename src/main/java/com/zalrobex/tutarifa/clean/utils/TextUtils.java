/*
 * Null-tolerant CharSequence helpers for content equality and emptiness.
 */
package com.zalrobex.tutarifa.clean.utils;

public class TextUtils {

    /**
     * The same reference, including two nulls, is equal, and a single null is not. Lengths are
     * compared first. Two Strings use String.equals; other types are compared char by char, so a
     * StringBuilder "ab" equals the String "ab".
     */
    public static boolean equals(CharSequence left, CharSequence right) {
        if (left == right) {
            return true;
        } else if (left != null && right != null) {
            int length = left.length();
            if (length != right.length()) {
                return false;
            } else if (left instanceof String && right instanceof String) {
                return left.equals(right);
            } else {
                for (int i = 0; i < length; i++) {
                    if (left.charAt(i) != right.charAt(i)) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
