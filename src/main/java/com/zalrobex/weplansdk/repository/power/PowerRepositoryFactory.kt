/*
 * Builds a PowerRepository as a PowerDataRepository that reads from a DeviceScreenDataSource,
 * creating new instances on every create call.
 */
package com.zalrobex.weplansdk.repository.power

import android.content.Context
import com.zalrobex.weplansdk.domain.power.PowerRepository
import com.zalrobex.weplansdk.repository.power.datasource.DeviceScreenDataSource

class PowerRepositoryFactory {

    companion object {

        fun create(context: Context): PowerRepository {
            return PowerDataRepository(DeviceScreenDataSource(context))
        }

    }

}
