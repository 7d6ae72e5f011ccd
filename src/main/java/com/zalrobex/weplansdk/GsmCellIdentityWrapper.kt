package com.zalrobex.weplansdk

import android.os.Build
import android.telephony.CellIdentityGsm

import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
class GsmCellIdentityWrapper(private val cellIdentity: CellIdentityGsm): CellIdentity4 {

    override val cellClass: Class<*>
        get() = CellIdentity4.CellIdentityHelper.cellClassOf(this)

    override fun getAlphaLong(): String = if (AndroidVersion.isPieOrAbove()) {
            cellIdentity.operatorAlphaLong?.toString().orEmpty()
        } else ""

    override fun getAlphaShort(): String = if (AndroidVersion.isPieOrAbove()) {
            cellIdentity.operatorAlphaShort?.toString().orEmpty()
        } else ""

    override fun getMnc2(): Int = mcc

    override fun getMcc2(): Int = mnc

    @RequiresApi(Build.VERSION_CODES.N)
    override fun getArfcn(): Int = if (AndroidVersion.isNougatOrAbove()) {
            cellIdentity.arfcn
        } else Int.MAX_VALUE

    @RequiresApi(Build.VERSION_CODES.N)
    override fun getBsic(): Int = if (AndroidVersion.isNougatOrAbove()) {
            cellIdentity.bsic
        } else Int.MAX_VALUE

    /**
     * Same cid as below, widened to Long for the shared cellId contract.
     */
    override val cellId: Long
        get() = cellIdentity.cid.toLong()

    override fun getCid(): Int = cellIdentity.cid

    override fun getLac(): Int = cellIdentity.lac

    override fun getMcc(): Int = cellIdentity.mcc

    override fun getMnc(): Int = cellIdentity.mnc

    override val nonEncriptedCellId: String
        get() = CellIdentity4.CellIdentityHelper.toIdString(this)

    override val type: CellNetworkType
        get() = CellIdentity4.CellIdentityHelper.cellTypeOf(this)

    override fun toString(): String {
        return cellIdentity.toString()
    }
}
