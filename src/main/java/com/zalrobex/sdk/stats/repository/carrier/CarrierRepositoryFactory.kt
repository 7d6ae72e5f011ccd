/*
 * Builds the carrier repository on top of a Room-backed cell data source and exposes only the
 * CarrierRepository interface.
 */
package com.zalrobex.sdk.stats.repository.carrier

import android.content.Context

import com.zalrobex.sdk.stats.domain.carrier.CarrierRepository
import com.zalrobex.sdk.stats.domain.carrier.cell.CarrierCellInfo
import com.zalrobex.sdk.stats.repository.carrier.database.datasource.CarrierCellDataSourceRoom

class CarrierRepositoryFactory {

    companion object {
        fun create(context: Context): CarrierRepository {
            // The cast is unchecked because generics are erased, so the entity-typed source is
            // accepted as a CarrierCellInfo source.
            val carrierCellDataSource = CarrierCellDataSourceRoom(context) as CarrierCellInfoDataSource<CarrierCellInfo>
            return DefaultCarrierRepository(carrierCellDataSource)
        }
    }

}
