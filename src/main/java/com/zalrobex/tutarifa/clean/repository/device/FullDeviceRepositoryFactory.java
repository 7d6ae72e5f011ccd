/*
 * Builds the full device repository by wrapping a context-bound BasicDeviceRepository inside a
 * DeviceDataRepository.
 */
package com.zalrobex.tutarifa.clean.repository.device;

import android.content.Context;

import com.zalrobex.tutarifa.clean.domain.identity_data.repository.FullDeviceRepository;

public class FullDeviceRepositoryFactory {

    public static FullDeviceRepository createRepository(Context context) {
        return new DeviceDataRepository(new BasicDeviceRepository(context));
    }
}
