/*
 * Adapts Android's CellIdentityNr to NrCellIdentity. NR-specific getters read the framework object
 * directly, while cellId, nonEncriptedCellId, type and the mobile country and network codes are
 * computed by NrCellIdentity.NrCellIdentityHelper from this wrapper, so they depend on the getters
 * defined here.
 */
package com.zalrobex.weplansdk

import android.telephony.CellIdentityNr

class NrCellIdentityWrapper(private val nrCellIdentity: CellIdentityNr) : NrCellIdentity {

    override fun getNrArfcn(): Int = nrCellIdentity.nrarfcn
    override val cellId: Long get() = NrCellIdentity.NrCellIdentityHelper.getCellId(this)
    override val nonEncriptedCellId: String get() = NrCellIdentity.NrCellIdentityHelper.getNonEncriptedCellId(this)
    override val type: CellNetworkType get() = NrCellIdentity.NrCellIdentityHelper.getType(this)
    override val mobileCountryCode: Int get() = NrCellIdentity.NrCellIdentityHelper.getMobileCountryCode(this)
    override val mobileNetworkCode: Int get() = NrCellIdentity.NrCellIdentityHelper.getMobileNetworkCode(this)
    /**
     * Gives an empty string, never null, both when unsupported and when the framework value is
     * null.
     */
    override val alphaLong: String get() = if (AndroidVersion.isOperatorAlphaSupported()) nrCellIdentity.operatorAlphaLong?.toString().orEmpty() else ""
    override val alphaShort: String get() = if (AndroidVersion.isOperatorAlphaSupported()) nrCellIdentity.operatorAlphaShort?.toString().orEmpty() else ""
    /**
     * A null or non-numeric mccString gives -1, while "001" parses to 1, dropping leading zeros.
     */
    override fun getMcc(): Int = nrCellIdentity.mccString?.toIntOrNull() ?: -1
    override fun getMnc(): Int = nrCellIdentity.mncString?.toIntOrNull() ?: -1

    override fun getPci(): Int = nrCellIdentity.pci
    override fun getTac(): Int = nrCellIdentity.tac
    override fun getNci(): Long = nrCellIdentity.nci
}
