package com.zalrobex.weplansdk

/**
 * Sealed so that create() and the serializer handle a closed set of cell kinds. The private
 * constructor keeps new subclasses inside this file.
 */
sealed class Cell<IDENTITY : CellIdentity3, SIGNAL : CellSignal> private constructor(
    private val identity: IDENTITY,
    private val signal: SIGNAL?,
    private val connection: CellConnectionStatusProvider?
) : SdkSerializable, CellDataContainer<IDENTITY, SIGNAL> {

    /**
     * Kept apart from the constructor signal: only setCellSignalStrength fills it, and
     * getNeighbourSignal reads it.
     */
    private var signalStrength: CellSignal? = null

    fun getUnknownHint(): String {
        return ""
    }

    internal object UnknownCell : Cell<CellIdentity3, CellSignal>(
        identity = CellIdentity3.UnknownCellIdentity,
        signal = CellSignal.UnknownCellSignal.INSTANCE,
        connection = CellConnectionStatusProvider.UnknownCellConnectionStatusProvider
    ) {
        override fun getType(): CellNetworkType {
            return CellNetworkType.UNKNOWN
        }

        override fun toCellModel(): SecondaryCell<*, *>? {
            return null
        }
    }

    abstract fun toCellModel(): SecondaryCell<*, *>?
    abstract override fun getType(): CellNetworkType

    val connectionStatus: CellConnectionStatusProvider
        get() = connection ?: CellConnectionStatusProvider.UnknownCellConnectionStatusProvider

    override fun getCellIdentity(): IDENTITY {
        return identity
    }

    /**
     * Stays null until setCellSignalStrength is called.
     */
    override fun getNeighbourSignal(): CellSignal? {
        return signalStrength
    }

    override fun getSignalStrength(): SIGNAL? {
        return signal
    }

    override fun getCellId(): Long {
        return getCellIdentity().cellId
    }

    /**
     * Int.MAX_VALUE and Long.MAX_VALUE are both treated as "no cell id". For example, a cellId of
     * 2147483647 makes this false.
     */
    override fun isPrimary(): Boolean {
        return connectionStatus.cellConnectionStatus == SimSlot.Primary
    }

    fun hasValidCellId(): Boolean {
        return getCellId() != Int.MAX_VALUE.toLong() && getCellId() != Long.MAX_VALUE
    }


    fun setCellSignalStrength(cellSignalStrength: CellSignal) {
        signalStrength = cellSignalStrength
    }

    fun toJsonString(): String = serializer.toJson(this)

    companion object {

        // The serializer is built on first toJson/fromJson use, not when the class loads.
        private val serializerLazy = lazy { GsonFactory2.newSerializer(Cell::class.java) }
        val serializer: JsonConverter<Cell<*, *>>
            get() = serializerLazy.value

        fun create(
            identity: CellIdentity3,
            signal: CellSignal?,
            connection: CellConnectionStatusProvider = CellConnectionStatusProvider.UnknownCellConnectionStatusProvider
        ): Cell<CellIdentity3, CellSignal> = when {
            // The first branch whose identity type matches and whose signal is null or of the
            // matching type wins. A signal of a different technology than its identity gives
            // UnknownCell rather than a cast failure.
            identity is NrCellIdentity && (signal == null || signal is NrCellSignal) -> NrCell(
                identity,
                signal as NrCellSignal?,
                connection
            )
            identity is CellIdentity5 && (signal == null || signal is LteCellSignal) -> LteCell(
                identity,
                signal as LteCellSignal?,
                connection
            )
            identity is WcdmaCellIdentity2 && (signal == null || signal is WcdmaCellSignal) -> WcdmaCell(
                identity,
                signal as WcdmaCellSignal?,
                connection
            )
            identity is CellIdentity4 && (signal == null || signal is GsmCellSignal) -> GsmCell(
                identity,
                signal as GsmCellSignal?,
                connection
            )
            identity is CdmaCellIdentity && (signal == null || signal is CdmaSignal) -> CdmaCell(
                identity,
                signal as CdmaSignal?,
                connection
            )
            else -> UnknownCell
        } as Cell<CellIdentity3, CellSignal>

        fun fromJsonString(json: String?): Cell<CellIdentity3, CellSignal>? {
            // A null json gives null without calling the serializer.
            return json?.let { serializer.fromJson(it) as Cell<CellIdentity3, CellSignal>? }
        }
    }

    class GsmCell(
        identity: CellIdentity4,
        signal: GsmCellSignal?,
        connection: CellConnectionStatusProvider
    ) : Cell<CellIdentity4, GsmCellSignal>(
        identity, signal, connection
    ) {
        override fun getType(): CellNetworkType {
            return CellNetworkType.GSM
        }

        override fun toCellModel(): SecondaryCell<com.zalrobex.weplansdk.GsmCell, GsmCell2>? {
            // Below Jelly Bean MR1 there is no secondary model. The signal part is null when this
            // cell has no signal.
            return if (AndroidVersion.isJellyBeanMr1OrAbove()) {
                SecondaryCell.GsmSecondaryCell(
                    identity = GsmIdentity(getCellIdentity().bsic, getCellIdentity().arfcn),
                    signal = getSignalStrength()?.let { GsmSignal(it.rssi) },
                    config = connectionStatus
                )
            } else {
                null
            }
        }

        private class GsmIdentity(
            override val bsic: Int,
            override val arfcn: Int
        ) : com.zalrobex.weplansdk.GsmCell

        private class GsmSignal(
            override val rssi: Int
        ) : GsmCell2

    }

    class LteCell(
        cellIdentity: CellIdentity5,
        cellSignalStrength: LteCellSignal?,
        connectionStatus: CellConnectionStatusProvider
    ) : Cell<CellIdentity5, LteCellSignal>(
        cellIdentity,
        cellSignalStrength,
        connectionStatus
    ) {
        override fun getType(): CellNetworkType {
            return CellNetworkType.LTE
        }

        override fun toCellModel(): SecondaryCell<com.zalrobex.weplansdk.LteCell, LteSignalInfo>? {
            // Same version gate as GSM. The RSSI, RSRP and RSRQ values are copied unchanged from
            // the LTE signal.
            return if (AndroidVersion.isJellyBeanMr1OrAbove()) {
                SecondaryCell.LteSecondaryCell(
                    identity = LteIdentity(getCellIdentity().pci, getCellIdentity().earfcn),
                    signal = getSignalStrength()?.let {
                        LteSignal(rssi = it.rssi, rsrp = it.rsrp, rsrq = it.rsrq)
                    },
                    config = connectionStatus
                )
            } else {
                null
            }
        }

        private class LteIdentity(
            override val pci: Int,
            override val earfcn: Int
        ) : com.zalrobex.weplansdk.LteCell

        private class LteSignal(
            override val rssi: Int,
            override val rsrp: Int,
            override val rsrq: Int
        ) : LteSignalInfo
    }

    class NrCell(
        cellIdentity: NrCellIdentity,
        cellSignalStrength: NrCellSignal?,
        connectionStatus: CellConnectionStatusProvider
    ) : Cell<NrCellIdentity, NrCellSignal>(
        cellIdentity,
        cellSignalStrength,
        connectionStatus
    ) {


        override fun getType(): CellNetworkType {
            return CellNetworkType.NR
        }

        override fun toCellModel(): SecondaryCell<com.zalrobex.weplansdk.NrCell, NrSignalInfo>? {
            // NR needs Android Q. The three signal values are passed in order to the NrSignal
            // constructor's parameters.
            return if (AndroidVersion.isQOrAbove()) {
                SecondaryCell.NrSecondaryCell(
                    identity = NrIdentity(getCellIdentity().nrCellId, getCellIdentity().pci),
                    signal = getSignalStrength()?.let {
                        NrSignal(it.signalStrength, it.timingAdvance, it.signalLevel)
                    },
                    config = connectionStatus
                )
            } else {
                null
            }
        }

        private class NrIdentity(
            override val cellId: Int,
            override val pci: Int
        ) : com.zalrobex.weplansdk.NrCell

        private class NrSignal(
            override val nrSsRsrp: Int,
            override val nrDbm: Int,
            override val nrCsiRsrp: Int
        ) : NrSignalInfo
    }

    class CdmaCell(
        identity: CdmaCellIdentity,
        signal: CdmaSignal?,
        connection: CellConnectionStatusProvider
    ) : Cell<CdmaCellIdentity, CdmaSignal>(
        identity, signal, connection
    ) {
        override fun getType(): CellNetworkType {
            return CellNetworkType.CDMA
        }

        /**
         * CDMA cells never produce a secondary model.
         */
        override fun toCellModel(): SecondaryCell<*, *>? {
            return null
        }
    }

    class WcdmaCell(
        identity: WcdmaCellIdentity2,
        signal: WcdmaCellSignal?,
        connection: CellConnectionStatusProvider
    ) : Cell<WcdmaCellIdentity2, WcdmaCellSignal>(
        identity,
        signal,
        connection
    ) {

        override fun getType(): CellNetworkType {
            return CellNetworkType.WCDMA
        }

        override fun toCellModel(): SecondaryCell<com.zalrobex.weplansdk.WcdmaCell, CellSignal2>? {
            // Same version gate as GSM. Only dbm is carried from the WCDMA signal.
            return if (AndroidVersion.isJellyBeanMr1OrAbove()) {
                SecondaryCell.WcdmaSecondaryCell(
                    identity = WcdmaIdentity(getCellIdentity().psc, getCellIdentity().uarfcn),
                    signal = getSignalStrength()?.let { WcdmaSignal(it.dbm) },
                    config = connectionStatus
                )
            } else {
                null
            }
        }

        private class WcdmaIdentity(
            override val psc: Int,
            override val uarfcn: Int
        ) : com.zalrobex.weplansdk.WcdmaCell

        private class WcdmaSignal(
            override val dbm: Int
        ) : CellSignal2

    }
}
