/*
 * A single on/off flag exposed through isEnabled.
 */
package com.zalrobex.weplansdk;

public interface Eligibility {
    boolean isEnabled();
}
