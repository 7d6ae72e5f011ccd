package com.zalrobex.weplansdk;

/**
 * A holder of a value of type T whose changes can be watched. It declares no members of its own.
 */
public interface ChangeObservable<T> {
}
