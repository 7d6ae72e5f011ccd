package com.zalrobex.weplansdk

internal fun List<CellDataContainer<CellIdentity3, CellSignal>>.findPrimary(): CellDataContainer<CellIdentity3, CellSignal>? {
    return this.firstOrNull { it.isPrimary() }
}

fun CellDataContainer<CellIdentity3, CellSignal>.toCellData(location: LocationSnapshot2?): JsonEvent {
    return CellSdkAdapter(this, secondaryIdentity = location)
}
