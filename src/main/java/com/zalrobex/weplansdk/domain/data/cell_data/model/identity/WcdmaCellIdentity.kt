/*
 * WCDMA identity whose country and carrier identifiers come from mcc and mnc; reading uarfcn needs
 * API N or later.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity

import android.os.Build
import android.support.annotation.RequiresApi

interface WcdmaCellIdentity : CellIdentity {
    val lac: Int
    val psc: Int
    val cid: Int

    val mcc: Int
    val mnc: Int

    @get:RequiresApi(Build.VERSION_CODES.N)
    val uarfcn: Int


    override val countryIdentifier: Int
        get() = mcc
    override val networkCarrierIdentifier: Int
        get() = mnc
}
