/*
 * Extends billed data reading with a billable-connection check and price updating.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model;

public interface BilledInternetDataUpdatable extends BilledInternetDataReadable {

    boolean isBillableConnection();

    void updatePrice(double price);
}
