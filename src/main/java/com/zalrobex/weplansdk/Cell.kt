/*
 * Wraps a radio cell observation as a typed pair of identity and optional signal, with one
 * subclass per technology (GSM, WCDMA, LTE, NR, CDMA) plus a singleton for unmatched input.
 * Callers build instances through create, which picks the subclass from the runtime types of
 * identity and signal. Instances round-trip through JSON with one lazily built serializer shared
 * by all of them. A second, separately settable signal holds neighbour readings next to the
 * constructor signal. toCellModel copies channel, code and signal fields into small private
 * adapters to form a SecondaryCell, returning null on older platforms or for types with no model.
 */
package com.zalrobex.weplansdk

sealed class Cell<IDENTITY : SdkCellIdentity, SIGNAL : CellSignal> private constructor(
    private val identity: IDENTITY,
    private val signal: SIGNAL?,
    private val connection: CellConnectionStatusProvider?
) : SdkSerializable, CellDataContainer<IDENTITY, SIGNAL> {

    /**
     * Neighbour signal, kept apart from the constructor signal; it starts null and changes only
     * through setCellSignalStrength, so getNeighbourSignal returns null until that is called.
     */
    private var signalStrength: CellSignal? = null

    fun getUnknownHint(): String {
        return ""
    }

    /**
     * Singleton fallback that create returns for unmatched or mismatched inputs; it reports
     * UNKNOWN and never yields a model.
     */
    internal object UnknownCell : Cell<SdkCellIdentity, CellSignal>(
        identity = SdkCellIdentity.UnknownCellIdentity,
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

    /**
     * Falls back to the unknown provider when null was passed, so isPrimary and the toCellModel
     * configs always have a provider to read.
     */
    val connectionStatus: CellConnectionStatusProvider
        get() = connection ?: CellConnectionStatusProvider.UnknownCellConnectionStatusProvider

    override fun getCellIdentity(): IDENTITY {
        return identity
    }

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
     * True only when the provider reports SimSlot.Primary; cells built without a connection get
     * their answer from the unknown provider.
     */
    override fun isPrimary(): Boolean {
        return connectionStatus.cellConnectionStatus == SimSlot.Primary
    }

    /**
     * Android reports an unavailable cell identity as Integer.MAX_VALUE, or Long.MAX_VALUE for the
     * wider identities, so either value marks the id as missing; every other value, including zero
     * and negatives, counts as valid.
     */
    override fun hasValidCellId(): Boolean {
        return getCellId() != Int.MAX_VALUE.toLong() && getCellId() != Long.MAX_VALUE
    }


    /**
     * A later call replaces the earlier neighbour value; the constructor signal returned by
     * getSignalStrength is never changed here.
     */
    fun setCellSignalStrength(cellSignalStrength: CellSignal) {
        signalStrength = cellSignalStrength
    }

    fun toJsonString(): String = serializer.toJson(this)

    companion object {

        // Built on the first read of serializer and reused afterwards; Kotlin's default lazy mode
        // is synchronized, so concurrent first reads still create one serializer.
        private val serializerLazy = lazy { RegistryGsonFactory.newSerializer(Cell::class.java) }
        val serializer: JsonConverter<Cell<*, *>>
            get() = serializerLazy.value

        // Branches are tried top to bottom, and one matches only when the identity is of that
        // technology and the signal is null or of the same technology. For example an
        // SdkLteCellIdentity with a GsmCellSignal fails the LTE branch and ends as UnknownCell,
        // while the same identity with a null signal yields an LteCell without signal. Without a
        // connection argument the unknown provider is used.
        fun create(
            identity: SdkCellIdentity,
            signal: CellSignal?,
            connection: CellConnectionStatusProvider = CellConnectionStatusProvider.UnknownCellConnectionStatusProvider
        ): Cell<SdkCellIdentity, CellSignal> = when {
            identity is NrCellIdentity && (signal == null || signal is NrCellSignal) -> NrCell(
                identity,
                signal,
                connection
            )
            identity is SdkLteCellIdentity && (signal == null || signal is LteCellSignal) -> LteCell(
                identity,
                signal,
                connection
            )
            identity is SdkWcdmaCellIdentity && (signal == null || signal is WcdmaCellSignal) -> WcdmaCell(
                identity,
                signal,
                connection
            )
            identity is SdkGsmCellIdentity && (signal == null || signal is GsmCellSignal) -> GsmCell(
                identity,
                signal,
                connection
            )
            identity is CdmaCellIdentity && (signal == null || signal is CdmaSignal) -> CdmaCell(
                identity,
                signal,
                connection
            )
            else -> UnknownCell
        } as Cell<SdkCellIdentity, CellSignal>

        // Null input returns null without touching the serializer; otherwise the parsed cell is
        // cast unchecked to the widened generic type.
        fun fromJsonString(json: String?): Cell<SdkCellIdentity, CellSignal>? {
            return json?.let { serializer.fromJson(it) as Cell<SdkCellIdentity, CellSignal>? }
        }
    }

    class GsmCell(
        identity: SdkGsmCellIdentity,
        signal: GsmCellSignal?,
        connection: CellConnectionStatusProvider
    ) : Cell<SdkGsmCellIdentity, GsmCellSignal>(
        identity, signal, connection
    ) {
        override fun getType(): CellNetworkType {
            return CellNetworkType.GSM
        }

        /**
         * Returns null when AndroidVersion.isJellyBeanMr1OrAbove() is false. Otherwise bsic and
         * arfcn go into a GsmIdentity and, only if a constructor signal exists, its rssi goes into
         * a GsmSignal, so the model's signal is null when none was given; the neighbour signal
         * plays no part.
         */
        override fun toCellModel(): SecondaryCell<com.zalrobex.weplansdk.GsmCell, GsmSignalInfo>? {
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
            private val bsic: Int,
            private val arfcn: Int
        ) : com.zalrobex.weplansdk.GsmCell {
            override fun getBsic(): Int = bsic
            override fun getArfcn(): Int = arfcn
        }

        private class GsmSignal(
            private val rssi: Int
        ) : GsmSignalInfo {
            override fun getRssi(): Int = rssi
            override fun getCellType(): CellNetworkType = GsmSignalInfo.DefaultImpls.getCellType(this)
            override fun getDbm(): Int = GsmSignalInfo.DefaultImpls.getSignalRssi(this)
            override fun getCellClass(): Class<*> = GsmSignalInfo.DefaultImpls.getSourceClass(this)
        }

    }

    class LteCell(
        cellIdentity: SdkLteCellIdentity,
        cellSignalStrength: LteCellSignal?,
        connectionStatus: CellConnectionStatusProvider
    ) : Cell<SdkLteCellIdentity, LteCellSignal>(
        cellIdentity,
        cellSignalStrength,
        connectionStatus
    ) {
        override fun getType(): CellNetworkType {
            return CellNetworkType.LTE
        }

        /**
         * Gated like the GSM model; rssi, rsrp and rsrq are copied by name from the constructor
         * signal, while getDbm in LteSignal is derived through the helper rather than stored.
         */
        override fun toCellModel(): SecondaryCell<com.zalrobex.weplansdk.LteCell, LteSignalInfo>? {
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
            private val rssi: Int,
            private val rsrp: Int,
            private val rsrq: Int
        ) : LteSignalInfo {
            override fun getRssi(): Int = rssi
            override fun getRsrp(): Int = rsrp
            override fun getRsrq(): Int = rsrq
            override fun getDbm(): Int = LteSignalInfo.LteSignalInfoHelper.getRsrpValue(this)
            override fun getCellType(): CellNetworkType = LteSignalInfo.LteSignalInfoHelper.getLteType(this)
            override fun getCellClass(): Class<*> = LteSignalInfo.LteSignalInfoHelper.getDataClass(this)
        }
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

        /**
         * Needs AndroidVersion.isQOrAbove(), a higher bar than the other technologies, so on older
         * versions an NR cell has no model. The three signal fields are passed to NrSignal by
         * position, not by name.
         */
        override fun toCellModel(): SecondaryCell<com.zalrobex.weplansdk.NrCell, NrSignalInfo>? {
            return if (AndroidVersion.isQOrAbove()) {
                SecondaryCell.NrSecondaryCell(
                    identity = NrIdentity(getCellIdentity().nrArfcn, getCellIdentity().pci),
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
            private val nrArfcn: Int,
            override val pci: Int
        ) : com.zalrobex.weplansdk.NrCell {
            override fun getNeighbourSignal(): Int = nrArfcn
            override fun getCellClass(): Class<*> = com.zalrobex.weplansdk.NrCell.NrCellHelper.getCellClass(this)
            override fun getNeighbourPci(): Int = com.zalrobex.weplansdk.NrCell.NrCellHelper.getNeighbourPci(this)
            override fun getType(): CellNetworkType = com.zalrobex.weplansdk.NrCell.NrCellHelper.getType(this)
            override fun getChannel(): Int = com.zalrobex.weplansdk.NrCell.NrCellHelper.getChannel(this)
        }

        private class NrSignal(
            private val nrSsRsrp: Int,
            private val nrDbm: Int,
            private val nrCsiRsrp: Int
        ) : NrSignalInfo {
            override fun getNrSsRsrp(): Int = nrSsRsrp
            override fun getNrDbm(): Int = nrDbm
            override fun getNrCsiRsrp(): Int = nrCsiRsrp
            override fun getDbm(): Int = NrSignalInfo.NrSignalInfoHelper.getNrValue(this)
            override fun getCellType(): CellNetworkType = NrSignalInfo.NrSignalInfoHelper.getNrType(this)
            override fun getCellClass(): Class<*> = NrSignalInfo.NrSignalInfoHelper.getDataClass(this)
        }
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
         * CDMA never produces a SecondaryCell, so callers get null on every platform version, as
         * with UnknownCell.
         */
        override fun toCellModel(): SecondaryCell<*, *>? {
            return null
        }
    }

    class WcdmaCell(
        identity: SdkWcdmaCellIdentity,
        signal: WcdmaCellSignal?,
        connection: CellConnectionStatusProvider
    ) : Cell<SdkWcdmaCellIdentity, WcdmaCellSignal>(
        identity,
        signal,
        connection
    ) {

        override fun getType(): CellNetworkType {
            return CellNetworkType.WCDMA
        }

        /**
         * Gated like GSM and LTE; psc and uarfcn feed WcdmaIdentity and only the signal's dbm is
         * kept.
         */
        override fun toCellModel(): SecondaryCell<com.zalrobex.weplansdk.WcdmaCell, WcdmaSignalInfo>? {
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
            private val psc: Int,
            private val uarfcn: Int
        ) : com.zalrobex.weplansdk.WcdmaCell {
            override fun getPsc(): Int = psc
            override fun getUarfcn(): Int = uarfcn
            override fun getChannelNumber(): Int = com.zalrobex.weplansdk.WcdmaCell.DefaultImpls.getPsc(this)
            override fun getChannel(): Int = com.zalrobex.weplansdk.WcdmaCell.DefaultImpls.getUarfcn(this)
            override fun getIdentityClass(): Class<*> = com.zalrobex.weplansdk.WcdmaCell.DefaultImpls.getSourceClass(this)
            override fun getNetworkGeneration(): CellNetworkType = com.zalrobex.weplansdk.WcdmaCell.DefaultImpls.getGeneration(this)
        }

        private class WcdmaSignal(
            private val dbm: Int
        ) : WcdmaSignalInfo {
            override fun getDbm(): Int = dbm
            override fun getCellType(): CellNetworkType = WcdmaSignalInfo.CellSignalDefaults.getNetworkType(this)
            override fun getCellClass(): Class<*> = WcdmaSignalInfo.CellSignalDefaults.getNetworkClass(this)
        }

    }
}
