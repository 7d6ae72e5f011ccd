/*
 * Picks the first primary cell container from a list, or null if there is none, and wraps a
 * container with an optional location as a JsonEvent.
 */
package com.zalrobex.weplansdk

internal fun List<CellDataContainer<SdkCellIdentity, CellSignal>>.findPrimary(): CellDataContainer<SdkCellIdentity, CellSignal>? {
    return this.firstOrNull { it.isPrimary() }
}

fun CellDataContainer<SdkCellIdentity, CellSignal>.toCellData(location: LocationModel?): JsonEvent {
    return CellSdkAdapter(this, secondaryIdentity = location)
}
