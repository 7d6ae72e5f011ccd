/*
 * Adds two IMEI getters to the device data a DeviceRepository provides.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.repository;

public interface FullDeviceRepository extends DeviceRepository {

    String getImei1();
    String getImei2();
}
