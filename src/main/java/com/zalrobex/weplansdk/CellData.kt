package com.zalrobex.weplansdk

internal fun List<CellDataContainer<CellIdentity2, CellSignal>>.findPrimary(): CellDataContainer<CellIdentity2, CellSignal>? {
    return this.firstOrNull { it.isPrimary() }
}

fun CellDataContainer<CellIdentity2, CellSignal>.toCellData(location: LocationSnapshot2?): JsonEvent {
    return CellSdkAdapter(this, location = location)
}
