package com.zalrobex.weplansdk

/**
 * A neighbouring NR cell: its physical cell id is the channel number and its NR-ARFCN (the
 * neighbour signal) the channel.
 */
interface NrCell : CellChannel {
    val pci: Int

    fun getNeighbourSignal(): Int

    fun getCellClass(): Class<*>

    fun getNeighbourPci(): Int

    fun getType(): CellNetworkType

    override fun getChannelNumber(): Int = getNeighbourPci()

    override fun getIdentityClass(): Class<*> = getCellClass()

    override fun getNetworkGeneration(): CellNetworkType = getType()

    /**
     * What every NR cell derives the same way from its own fields.
     */
    object NrCellHelper {
        fun getCellClass(cell: NrCell): Class<*> = CellChannel.CellChannelDefaults.getDefaultChannelClass(cell)

        fun getNeighbourPci(cell: NrCell): Int = cell.pci

        fun getType(cell: NrCell): CellNetworkType = CellNetworkType.NR

        fun getChannel(cell: NrCell): Int = cell.getNeighbourSignal()
    }
}
