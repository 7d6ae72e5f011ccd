package com.zalrobex.sdk.stats.domain.cell.identity

import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The id text zero-pads each field: mcc 310, mnc 4, lac 123, cid 45 gives 310-04-00123-00045.
 */
interface CellGsmIdentityStat: CellIdentityStat {
    val mcc: Int
    val mnc: Int
    val lac: Int
    val cid: Int
    /**
     * arfcn and bsic need API level 24.
     */
    @get:RequiresApi(Build.VERSION_CODES.N)
    val arfcn: Int
    @get:RequiresApi(Build.VERSION_CODES.N)
    val bsic: Int

    /*
    mcc is 3 digits
    mnc is 2 digits
    lac is 5 digits
    cid is 5 digits
     */
    override val nonEncriptedCellId: String get() = "${mcc.toString().padStart(3, '0')}-" +
        "${mnc.toString().padStart(2, '0')}-" +
        "${lac.toString().padStart(5, '0')}-" +
        "${cid.toString().padStart(5, '0')}"

    /**
     * The id of the cell in this technology, as a Long.
     */
    override val cellId: Long
        get() = cid.toLong()
}
