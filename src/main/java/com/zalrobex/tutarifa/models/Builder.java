package com.zalrobex.tutarifa.models;

/**
 * Builder pattern: produces an instance of the built type.
 *
 * @param <T> type of the built object
 */
public interface Builder<T> {
    /**
     * Returns the object assembled from the builder's current state.
     */
    T build();
}
