/*
 * Adapts a platform CellIdentityCdma to CdmaCellIdentity, reading each value from the wrapped
 * object on every access rather than copying it. cellClass, nonEncriptedCellId and type are worked
 * out by CdmaCellIdentityDefaults from this wrapper.
 */
package com.zalrobex.weplansdk

import android.os.Build
import android.telephony.CellIdentityCdma
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
internal class CdmaCellIdentityWrapper(
    private val cellIdentity: CellIdentityCdma
): CdmaCellIdentity {

    override val cellClass: Class<*>
        get() = CdmaCellIdentity.CdmaCellIdentityDefaults.getCellClass(this)

    /**
     * Operator names are read only on Pie or later; earlier versions, and a null name, give an
     * empty string.
     */
    override val alphaLong: String
        get() = if (AndroidVersion.isPieOrAbove()) cellIdentity.operatorAlphaLong?.toString() ?: "" else ""

    override val alphaShort: String
        get() = if (AndroidVersion.isPieOrAbove()) cellIdentity.operatorAlphaShort?.toString() ?: "" else ""

    override val basestationId: Int
        get() = cellIdentity.basestationId

    /**
     * The base station id widened to Long; system below likewise mirrors systemId.
     */
    override val cellId: Long
        get() = basestationId.toLong()

    override val latitude: Int
        get() = cellIdentity.latitude

    override val longitude: Int
        get() = cellIdentity.longitude

    override val networkId: Int
        get() = cellIdentity.networkId

    override val nonEncriptedCellId: String
        get() = CdmaCellIdentity.CdmaCellIdentityDefaults.getCellIdText(this)

    override val system: Int
        get() = systemId

    override val systemId: Int
        get() = cellIdentity.systemId

    override val type: CellNetworkType
        get() = CdmaCellIdentity.CdmaCellIdentityDefaults.getDefaultCellType(this)

    /**
     * Fixed at -1 whatever the wrapped cell holds.
     */
    override val unknownInt: Int
        get() = -1

    override fun toString(): String {
        return cellIdentity.toString()
    }

}
