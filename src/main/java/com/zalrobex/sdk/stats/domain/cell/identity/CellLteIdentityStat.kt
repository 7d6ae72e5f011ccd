package com.zalrobex.sdk.stats.domain.cell.identity

import android.os.Build
import androidx.annotation.RequiresApi

interface CellLteIdentityStat: CellIdentityStat {
    val mcc: Int
    val mnc: Int
    val tac: Int
    val ci: Int
    @get:RequiresApi(Build.VERSION_CODES.N)
    val earfcn: Int
    val pci: Int

    /*
    mcc is 3 digits
    mnc is 2 digits
    eNb is 7 digits
    cid is 3 digits
     */
    override val nonEncriptedCellId: String get() = run {
        // The 28-bit ci splits into a 20-bit eNB and an 8-bit cell id. For example, ci 256003
        // gives eNB 1000 and cell 3, shown as 0001000-003.
        val binaryCi = Integer.toBinaryString(this.ci).padStart(28, '0')
        val eNB = binaryCi.substring(0, 20).toLong(2).toString()
        val cId = binaryCi.substring(20).toLong(2).toString()

        "${mcc.toString().padStart(3, '0')}-" +
            "${mnc.toString().padStart(2, '0')}-" +
            "${eNB.padStart(7, '0')}-" +
            "${cId.padStart(3, '0')}"
    }

    /**
     * The id of the cell in this technology, as a Long.
     */
    override val cellId: Long
        get() = ci.toLong()
}
