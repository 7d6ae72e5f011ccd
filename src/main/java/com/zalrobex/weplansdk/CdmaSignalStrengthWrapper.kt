/*
 * Adapts a platform CellSignalStrengthCdma to the CdmaSignal interface. Each getter reads the
 * wrapped object when it is called, so the values track that object. The signal class and network
 * type come from the CdmaSignal.CdmaSignalKt helpers, which are applied to this wrapper.
 */
package com.zalrobex.weplansdk

import android.os.Build
import android.telephony.CellSignalStrengthCdma
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
internal class CdmaSignalStrengthWrapper(private val cellSignalStrengthCdma: CellSignalStrengthCdma) : CdmaSignal {

    override fun getAsuLevel(): Int = cellSignalStrengthCdma.asuLevel

    override fun getCdmaDbm(): Int = cellSignalStrengthCdma.cdmaDbm

    override fun getCdmaEcio(): Int = cellSignalStrengthCdma.cdmaEcio

    override fun getCdmaLevel(): Int = cellSignalStrengthCdma.cdmaLevel

    override fun getDbm(): Int = cellSignalStrengthCdma.dbm

    override fun getEvdoDbm(): Int = cellSignalStrengthCdma.evdoDbm

    override fun getEvdoEcio(): Int = cellSignalStrengthCdma.evdoEcio

    override fun getEvdoLevel(): Int = cellSignalStrengthCdma.evdoLevel

    override fun getEvdoSnr(): Int = cellSignalStrengthCdma.evdoSnr

    override fun getLevel(): Int = cellSignalStrengthCdma.level

    /**
     * Both helpers receive the wrapper itself, so they work only through the CdmaSignal view of
     * the data.
     */
    override fun getSignalClass(): Class<*> = CdmaSignal.CdmaSignalKt.getSignalClass(this)

    override fun getType(): CellNetworkType = CdmaSignal.CdmaSignalKt.getNetworkType(this)

    override fun toString(): String {
        return cellSignalStrengthCdma.toString()
    }

}
