/*
 * GSM identity whose generic country and carrier identifiers come from mcc and mnc.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity

import android.os.Build
import android.support.annotation.RequiresApi

interface GsmCellIdentity : CellIdentity {
    val mcc: Int
    val mnc: Int
    val lac: Int
    val cid: Int


    /**
     * These getters need API N or later, so check the SDK level before reading arfcn or bsic.
     */
    @get:RequiresApi(Build.VERSION_CODES.N)
    val arfcn: Int
    @get:RequiresApi(Build.VERSION_CODES.N)
    val bsic: Int


    override val countryIdentifier: Int
        get() = mcc
    override val networkCarrierIdentifier: Int
        get() = mnc
}
