/*
 * A single yes-or-no capability check, answered through isSupported().
 */
package com.zalrobex.weplansdk;

public interface BooleanCheck {

    boolean isSupported();

}
