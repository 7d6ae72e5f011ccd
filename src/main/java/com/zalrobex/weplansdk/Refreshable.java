/*
 * Declares a single refresh action that takes no arguments and returns no result.
 */
package com.zalrobex.weplansdk;

public interface Refreshable {
    void refresh();
}
