package com.zalrobex.weplansdk

import android.telephony.CellIdentityNr

class NrCellIdentityWrapper(private val nrCellIdentity: CellIdentityNr) : NrCellIdentity {

    override val arfcn: Int get() = nrCellIdentity.nrarfcn
    /**
     * Empty when the platform lacks operator names or reports none.
     */
    override fun getAlphaLong(): String = if (AndroidVersion.isOperatorAlphaSupported()) nrCellIdentity.operatorAlphaLong?.toString().orEmpty() else ""
    override fun getAlphaShort(): String = if (AndroidVersion.isOperatorAlphaSupported()) nrCellIdentity.operatorAlphaShort?.toString().orEmpty() else ""
    /**
     * Gives -1 when the code is missing or not numeric. A leading zero is dropped, so "01" becomes
     * 1.
     */
    override fun getMcc(): Int = nrCellIdentity.mccString?.toIntOrNull() ?: -1
    override fun getMnc(): Int = nrCellIdentity.mncString?.toIntOrNull() ?: -1

    override fun getPci(): Int = nrCellIdentity.pci
    override fun getTac(): Int = nrCellIdentity.tac
    override fun getNci(): Long = nrCellIdentity.nci
}
