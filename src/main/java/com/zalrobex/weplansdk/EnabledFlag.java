/*
 * Reports whether something is enabled; no default is given.
 */
package com.zalrobex.weplansdk;

public interface EnabledFlag {
    boolean isEnabled();
}
