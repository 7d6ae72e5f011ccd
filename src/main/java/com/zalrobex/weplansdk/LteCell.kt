package com.zalrobex.weplansdk

/**
 * A neighbouring LTE cell: its physical cell id is the channel number and its EARFCN the channel.
 */
interface LteCell : CellChannel {
    val pci: Int
    val earfcn: Int

    override fun getChannelNumber(): Int = pci

    override fun getChannel(): Int = earfcn

    override fun getIdentityClass(): Class<*> = CellChannel.CellChannelDefaults.getDefaultChannelClass(this)

    override fun getNetworkGeneration(): CellNetworkType = CellNetworkType.LTE
}
