package com.zalrobex.weplansdk

import android.telephony.CellSignalStrengthNr

/**
 * Every getter reads the wrapped platform object on each access. Nothing is cached, so values
 * follow that object.
 */
class NrSignalStrengthWrapper(private val nrSignalStrength: CellSignalStrengthNr) :
    NrCellSignal {
    override val signalClass: Class<*>
        get() = super.signalClass
    override val signalLevel: Int
        get() = nrSignalStrength.ssSinr
    override val signalStrength: Int
        get() = nrSignalStrength.ssRsrp
    override val timingAdvance: Int
        get() = nrSignalStrength.ssRsrq
    override val channelNumber: Int
        get() = nrSignalStrength.csiSinr
    override val physicalCellId: Int
        get() = nrSignalStrength.csiRsrq
    override val bandwidth: Int
        get() = nrSignalStrength.csiRsrp
    override val asuLevel: Int
        get() = nrSignalStrength.asuLevel
    override val dbm: Int
        get() = nrSignalStrength.dbm
    override val level: Int
        get() = nrSignalStrength.level

    override val type: CellNetworkType
        get() = super.type

}
