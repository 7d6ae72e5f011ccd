/*
 * Extends billed data reading with mutation: merging consumption, setting price and plan id, and
 * tracking whether the record has been sent.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model;

public interface InternetUpdatable extends BilledInternetDataReadable {
    void addConsumption(BilledInternetDataReadable internetDataReadable);

    void updatePrice(double price);

    void setIdRelationLinePlan(int idRelationLinePlan);

    void updateSentStatus(boolean sentStatus);

    boolean hasBeenSent();
}
