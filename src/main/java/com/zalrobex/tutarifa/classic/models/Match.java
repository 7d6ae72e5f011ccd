/*
 * Declares a single test of whether another value of type V matches.
 */
package com.zalrobex.tutarifa.classic.models;

public interface Match<V> {

    boolean isMatch(V other);
}
