package com.zalrobex.weplansdk

/**
 * The connection status of a cell (CellInfo.getCellConnectionStatus: none, primary or secondary
 * serving), as a SimSlot.
 */
interface CellConnectionStatusProvider {

    val cellConnectionStatus: SimSlot

    object UnknownCellConnectionStatusProvider : CellConnectionStatusProvider {
        override val cellConnectionStatus: SimSlot
            get() = SimSlot.Unknown
    }
}
