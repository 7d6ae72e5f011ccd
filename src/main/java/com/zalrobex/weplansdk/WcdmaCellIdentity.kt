/*
 * Adapts a platform CellIdentityWcdma to the SDK cell-identity interface, reading each value from
 * the wrapped object on every access. Values that only some Android versions provide are guarded
 * by AndroidVersion checks and replaced by a fallback when they are not available.
 */
package com.zalrobex.weplansdk

import android.telephony.CellIdentityWcdma
import androidx.annotation.RequiresApi

@RequiresApi(18)
internal class WcdmaCellIdentity(private val cellIdentityWcdma: CellIdentityWcdma) :
    SdkWcdmaCellIdentity {

    override val alphaLong: String
        get() = if (AndroidVersion.isOperatorAlphaAvailable()) {
            cellIdentityWcdma.operatorAlphaLong?.toString() ?: ""
        } else ""

    override val alphaShort: String
        get() = if (AndroidVersion.isOperatorAlphaAvailable()) {
            cellIdentityWcdma.operatorAlphaShort?.toString() ?: ""
        } else ""

    override val cellId: Long
        get() = cellIdentityWcdma.cid.toLong()

    override val cid: Int
        get() = cellIdentityWcdma.cid

    override val lac: Int
        get() = cellIdentityWcdma.lac

    override val mcc: Int
        get() = cellIdentityWcdma.mcc

    /**
     * mobileCountryCode and mobileNetworkCode simply repeat mcc and mnc.
     */
    override val mobileCountryCode: Int
        get() = mcc

    override val mnc: Int
        get() = cellIdentityWcdma.mnc

    override val mobileNetworkCode: Int
        get() = mnc

    override val psc: Int
        get() = cellIdentityWcdma.psc

    override val uarfcn: Int
        get() = if (AndroidVersion.isUarfcnAvailable()) {
            cellIdentityWcdma.uarfcn
        } else Int.MAX_VALUE

    override fun toString(): String {
        return cellIdentityWcdma.toString()
    }

}
