/*
 * Phone line record: id, Weplan account id, number, country code.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.model;

public interface LineAdapter {

    int getId();
    int getWeplanAccountId();
    String getPhoneNumber();
    String getCountryCode();
}
