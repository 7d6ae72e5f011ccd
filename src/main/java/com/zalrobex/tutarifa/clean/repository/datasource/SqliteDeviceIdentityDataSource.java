/*
 * Stores device identities by copying id, IMEI, Android model and manufacturer from an adapter
 * into a new DeviceIdentity, then inserting it or updating the row with that id.
 */
package com.zalrobex.tutarifa.clean.repository.datasource;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.DeviceIdentity;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.DeviceIdentityAdapter;

public class SqliteDeviceIdentityDataSource extends SqlBasicDataSource<DeviceIdentityAdapter, DeviceIdentity>
        implements BasicDataSource<DeviceIdentityAdapter, DeviceIdentity> {

    public SqliteDeviceIdentityDataSource() {
        super(DeviceIdentity.class);
    }

    @Nullable
    @Override
    public String getSentFieldName() {
        // A null sent column makes markDataAsSent do nothing for this table.
        return null;
    }

    @Override
    public void save(DeviceIdentityAdapter data) {

        DeviceIdentity deviceIdentity = new DeviceIdentity();

        deviceIdentity.setId(data.getId());
        deviceIdentity.setImei(data.getImei());
        deviceIdentity.setAndroidmodel(data.getAndroidModel());
        deviceIdentity.setAndroidManufacturer(data.getAndroidManufacturer());

        getDao().createOrUpdate(deviceIdentity);
    }
}
