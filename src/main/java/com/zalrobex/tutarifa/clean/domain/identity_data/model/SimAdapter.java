/*
 * SIM record: subscriber id, carrier, serial, country ISO, line id and active flag.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.model;

public interface SimAdapter {

    int getId();
    String getSubscriberId();
    String getCarrierName();
    String getSerialNumber();
    String getCountryIso();
    int getLineId();
    boolean isActive();

}
