/*
 * Holds a physical cell id and a bandwidth for two subclasses, and toString prints both with the
 * runtime subclass name.
 */
package com.zalrobex.weplansdk

sealed class PhysicalCell(neighborType: SimSlot?, physicalId: Int, bandwidth: Int) {
    val physicalId: Int = physicalId
    private val bandwidth: Int = bandwidth

    override fun toString(): String {
        return "${javaClass.simpleName} Cell -> Physical Id: $physicalId, Bandwidth: $bandwidth"
    }

    class CellInfoSummary(physicalId: Int = -1, bandwidth: Int = -1) : PhysicalCell(SimSlot.Primary, physicalId, bandwidth)
    /**
     * Only a protected constructor exists, and it fixes the id and bandwidth at 0.
     */
    class CellInfoItem protected constructor() : PhysicalCell(null, 0, 0)
}
