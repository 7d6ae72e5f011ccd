package com.zalrobex.sdk.stats.domain.cell.identity

import android.os.Build
import androidx.annotation.RequiresApi

interface CellWcdmaIdentityStat: CellIdentityStat {
    val mcc: Int
    val mnc: Int
    val lac: Int
    val cid: Int
    val psc: Int
    /**
     * uarfcn needs API level 24.
     */
    @get:RequiresApi(Build.VERSION_CODES.N)
    val uarfcn: Int

    /*
    mcc is 3 digits
    mnc is 2 digits
    lac is 5 digits
    cid is 5 digits
     */
    override val nonEncriptedCellId: String get() = run {
        // Only the low 16 bits of cid are kept. For example, cid 65538 keeps 2, shown as 00002.
        val binaryCid = Integer.toBinaryString(this.cid).padStart(28, '0')
        val cId = binaryCid.substring(12).toLong(2).toString()

        "${mcc.toString().padStart(3, '0')}-" +
            "${mnc.toString().padStart(2, '0')}-" +
            "${lac.toString().padStart(5, '0')}-" +
            "${cId.padStart(5, '0')}"
    }

    /**
     * The id of the cell in this technology, as a Long.
     */
    override val cellId: Long
        get() = cid.toLong()
}
