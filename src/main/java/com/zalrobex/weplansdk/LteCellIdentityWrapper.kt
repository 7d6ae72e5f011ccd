/*
 * Adapts an Android CellIdentityLte to SdkLteCellIdentity, reading each value from the wrapped
 * object on every access. Values from newer Android versions are gated by AndroidVersion checks
 * and fall back to an empty string or Int.MAX_VALUE on older ones. Several members defer to
 * interface defaults or to other members; for example, mobileCountryCode reads mcc.
 */
package com.zalrobex.weplansdk

import android.os.Build
import android.telephony.CellIdentityLte
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
class LteCellIdentityWrapper(
    private val cellIdentity: CellIdentityLte
) : SdkLteCellIdentity {
    override val cellClass: Class<*> get() {
        return super.cellClass
    }


    override val band: Band get() {
        return super.band
    }

    override val alphaLong: String get() {
        // Operator names are only read from Pie on, and a null name becomes an empty string, so
        // callers never get null.
        if (AndroidVersion.isPieOrAbove()) return cellIdentity.operatorAlphaLong
            ?.toString()
            .orEmpty()
        return ""
    }

    override val alphaShort: String get() {
        if (AndroidVersion.isPieOrAbove()) return cellIdentity.operatorAlphaShort
            ?.toString()
            .orEmpty()
        return ""
    }

    override val cellId: Long get() {
        // Widening the Int ci keeps the same numeric value as the ci property.
        return cellIdentity.ci.toLong()
    }

    @RequiresApi(Build.VERSION_CODES.P)
    override fun getBandwidth(): Int {
        if (AndroidVersion.isPieOrAbove()) return cellIdentity.bandwidth
        // Int.MAX_VALUE is the same "not available" value that earfcn returns below Nougat.
        return Int.MAX_VALUE
    }

    override val ci: Int get() {
        return cellIdentity.ci
    }

    override val mobileCountryCode: Int get() {
        return mcc
    }

    override val mobileNetworkCode: Int get() {
        return mnc
    }

    @get:RequiresApi(Build.VERSION_CODES.N)
    override val earfcn: Int get() {
        return if (AndroidVersion.isNougatOrAbove()) cellIdentity.earfcn else Int.MAX_VALUE
    }

    override val mcc: Int get() {
        return cellIdentity.mcc
    }

    override val mnc: Int get() {
        return cellIdentity.mnc
    }

    override val nonEncriptedCellId: String get() {
        return toCellIdString()
    }

    override val pci: Int get() {
        return cellIdentity.pci
    }

    override val tac: Int get() {
        return cellIdentity.tac
    }

    override val type: CellNetworkType get() {
        return super.type
    }

    override fun toString(): String {
        return cellIdentity.toString()
    }
}
