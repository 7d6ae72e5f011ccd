/*
 * Read-only view of a device identity: id, manufacturer, model, IMEI.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.model;

public interface DeviceIdentityAdapter {

    int getId();
    String getAndroidManufacturer();
    String getAndroidModel();
    String getImei();

}
