/*
 * Adapts an Android CellIdentityGsm to the SdkGsmCellIdentity interface, reading each value from
 * the wrapped platform object on every access. Values the platform offers only on newer releases
 * are guarded by AndroidVersion checks and fall back to an empty string or Int.MAX_VALUE. The
 * class, id-string and network-type values are computed by the shared CellIdentityHelper from this
 * wrapper.
 */
package com.zalrobex.weplansdk

import android.os.Build
import android.telephony.CellIdentityGsm

import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
class GsmCellIdentityWrapper(private val cellIdentity: CellIdentityGsm): SdkGsmCellIdentity {

    override val cellClass: Class<*>
        get() = SdkGsmCellIdentity.CellIdentityHelper.cellClassOf(this)

    /**
     * Operator names exist only from Pie onward, and a null name also becomes an empty string.
     */
    override val alphaLong: String get() = if (AndroidVersion.isPieOrAbove()) {
            cellIdentity.operatorAlphaLong?.toString().orEmpty()
        } else ""

    override val alphaShort: String get() = if (AndroidVersion.isPieOrAbove()) {
            cellIdentity.operatorAlphaShort?.toString().orEmpty()
        } else ""

    override val mobileNetworkCode: Int get() = mnc

    override val mobileCountryCode: Int get() = mcc

    @get:RequiresApi(Build.VERSION_CODES.N)
    override val arfcn: Int get() = if (AndroidVersion.isNougatOrAbove()) {
            cellIdentity.arfcn
        } else Int.MAX_VALUE

    @get:RequiresApi(Build.VERSION_CODES.N)
    override val bsic: Int get() = if (AndroidVersion.isNougatOrAbove()) {
            cellIdentity.bsic
        } else Int.MAX_VALUE

    /**
     * Widens the same cid Int to Long, so a negative cid stays negative.
     */
    override val cellId: Long
        get() = cellIdentity.cid.toLong()

    override val cid: Int get() = cellIdentity.cid

    override val lac: Int get() = cellIdentity.lac

    override val mcc: Int get() = cellIdentity.mcc

    override val mnc: Int get() = cellIdentity.mnc

    override val nonEncriptedCellId: String
        get() = SdkGsmCellIdentity.CellIdentityHelper.toIdString(this)

    override val type: CellNetworkType
        get() = SdkGsmCellIdentity.CellIdentityHelper.cellTypeOf(this)

    override fun toString(): String {
        return cellIdentity.toString()
    }
}
