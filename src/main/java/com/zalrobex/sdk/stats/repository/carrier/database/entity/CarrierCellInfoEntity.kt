/*
 * Maps one stored cell row onto the CarrierCellInfo interface: Room writes each column into a
 * mutable local property, and each read-only override returns the matching one. A row is keyed by
 * cell id and technology together, so one cell id may appear once per technology.
 */
package com.zalrobex.sdk.stats.repository.carrier.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.zalrobex.sdk.stats.domain.carrier.cell.CarrierCellInfo
import com.zalrobex.sdk.stats.domain.cell.CellTypeStat

@Entity(
    tableName = "cell",
    primaryKeys = ["cell_nonencrypted","technology"]
)
class CarrierCellInfoEntity : CarrierCellInfo {

    /**
     * Column names used by the annotations below; the primary key strings in the Entity annotation
     * must stay equal to CELL_NONENCRIPTED and TYPE.
     */
    object Field {
        const val AZIMUTH = "azimuth"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val CELL_NONENCRIPTED = "cell_nonencrypted"
        const val TYPE = "technology"
    }

    /**
     * The defaults let the entity be built with no arguments before Room fills the columns; a row
     * whose type was never set reads as UNKNOWN.
     */
    @ColumnInfo(name = CarrierCellInfoEntity.Field.AZIMUTH)
    var localAzimuth: Int = 0

    @ColumnInfo(name = CarrierCellInfoEntity.Field.LATITUDE)
    var localLatitude: Double = 0.0

    @ColumnInfo(name = CarrierCellInfoEntity.Field.LONGITUDE)
    var localLongitude: Double = 0.0

    @ColumnInfo(name = CarrierCellInfoEntity.Field.CELL_NONENCRIPTED)
    var localCellNonEncrypted: String = ""

    @ColumnInfo(name = CarrierCellInfoEntity.Field.TYPE)
    var localCellType: CellTypeStat = CellTypeStat.UNKNOWN

    override val azimuth: Int get() {
        return localAzimuth
    }

    override val cellIdNonEncripted: String get() {
        return localCellNonEncrypted
    }

    override val cellType: CellTypeStat get() {
        return localCellType
    }

    override val latitude: Double get() {
        return localLatitude
    }

    override val longitude: Double get() {
        return localLongitude
    }
}
