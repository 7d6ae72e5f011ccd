package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model;

/**
 * Bytes received (in) and sent (out) over mobile, roaming and wifi.
 */
public interface ConsumptionReadable {

    long getMobileBytesIn();

    long getMobileBytesOut();

    long getRoamingBytesIn();

    long getRoamingBytesOut();

    long getWifiBytesIn();

    long getWifiBytesOut();
}
