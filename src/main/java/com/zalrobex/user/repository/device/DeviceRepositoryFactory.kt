/*
 * Creates the DeviceRepository implementation, a DeviceDataRepository bound to the given context.
 */
package com.zalrobex.user.repository.device

import android.content.Context

import com.zalrobex.user.domain.device.DeviceRepository

class DeviceRepositoryFactory {
    companion object {
        fun create(context: Context): DeviceRepository =
                DeviceDataRepository(context)
    }
}
