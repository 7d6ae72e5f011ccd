/*
 * Adapts an Android 5G NR signal strength reading to NrCellSignal by forwarding each getter to one
 * CellSignalStrengthNr field. ssSinr backs getSignalLevel, ssRsrp backs getSignalStrength and
 * ssRsrq backs getTimingAdvance, while the CSI values back channel, cell id and bandwidth. Values
 * that Android reports as unavailable pass through unchanged.
 */
package com.zalrobex.weplansdk

import android.telephony.CellSignalStrengthNr

class NrSignalStrengthWrapper(private val nrSignalStrength: CellSignalStrengthNr) :
    NrCellSignal {
    override fun getSignalClass(): Class<*> = NrCellSignal.NrCellSignalDefaults.getSourceClass(this)
    override fun getSignalLevel(): Int = nrSignalStrength.ssSinr
    override fun getSignalStrength(): Int = nrSignalStrength.ssRsrp
    override fun getTimingAdvance(): Int = nrSignalStrength.ssRsrq
    override fun getChannelNumber(): Int = nrSignalStrength.csiSinr
    override fun getPhysicalCellId(): Int = nrSignalStrength.csiRsrq
    override fun getBandwidth(): Int = nrSignalStrength.csiRsrp
    override fun getAsuLevel(): Int = nrSignalStrength.asuLevel
    override fun getDbm(): Int = nrSignalStrength.dbm
    override fun getLevel(): Int = nrSignalStrength.level

    override fun getType(): CellNetworkType = NrCellSignal.NrCellSignalDefaults.getNetworkType(this)

}
