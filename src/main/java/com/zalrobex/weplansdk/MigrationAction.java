package com.zalrobex.weplansdk;

/**
 * Single-method callback with no arguments and no result, so a lambda fits.
 */
public interface MigrationAction {

    /**
     * Interface definition for an action.
     */
    void perform();
}
