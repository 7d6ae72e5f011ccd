package com.zalrobex.weplansdk

interface LteCellSignal : CellSignal {

    @Deprecated(message = "Not used anymore")
    val signalStrength: Int
    val rssi: Int
    val rsrp: Int
    val rsrq: Int
    val rssnr: Int
    val timingAdvance: Int
    val cqi: Int

    override fun getSignalClass(): Class<*> = LteCellSignalUtils.getSignalClass(this)

    override fun getType(): CellNetworkType = LteCellSignalUtils.getType(this)

    /**
     * getType always returns LTE regardless of the argument. The signal class follows
     * CellSignalUtils.
     */
    object LteCellSignalUtils {

        @JvmStatic
        fun getSignalClass(lteCellSignal: LteCellSignal): Class<*> {
            return CellSignal.CellSignalUtils.getSignalClass(lteCellSignal)
        }

        @JvmStatic
        fun getType(lteCellSignal: LteCellSignal): CellNetworkType {
            return CellNetworkType.LTE
        }
    }
}
