/*
 * Identifies an NR cell by its Long nci, and pads mcc to 3 and mnc to 2 digits in the printable
 * id, so 1, 5 and 42 give "001-05-42".
 */
package com.zalrobex.sdk.stats.domain.cell.identity

interface CellNrIdentityStat: CellIdentityStat {
    val pci: Int
    val tac: Int
    val nci: Long
    val nrarfcn: Int
    val mcc: Int
    val mnc: Int

    /*
    mcc is 3 digits
    mnc is 2 digits
     */
    override val nonEncriptedCellId: String get() = "${mcc.toString().padStart(3, '0')}-" +
        "${mnc.toString().padStart(2, '0')}-" +
        "$cellId"

    override val cellId: Long
        get() = nci

}
