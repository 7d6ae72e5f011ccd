package com.zalrobex.weplansdk

/**
 * A neighbouring GSM cell: its BSIC is the channel number and its ARFCN the channel.
 */
interface GsmCell : CellChannel {
    fun getBsic(): Int
    fun getArfcn(): Int

    override fun getChannelNumber(): Int = getBsic()

    override fun getChannel(): Int = getArfcn()

    override fun getIdentityClass(): Class<*> = CellChannel.CellChannelDefaults.getDefaultChannelClass(this)

    override fun getNetworkGeneration(): CellNetworkType = CellNetworkType.GSM
}
