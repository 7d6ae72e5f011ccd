/*
 * Pairs a secondary cell identity with an optional signal reading and an optional
 * connection-status config, with one sealed subclass per radio technology, each reporting its
 * radio type. create() picks the subclass from the runtime types of identity and signal. It falls
 * back to the UnknownSecondaryCell singleton when they fit no pair. The companion also turns lists
 * of cells into JSON and back through one lazily built serializer and a shared list type token.
 * JsonEvent, declared alongside, parses its JSON the same way through its own lazy converter.
 */
package com.zalrobex.weplansdk

import com.google.gson.reflect.TypeToken

sealed class SecondaryCell<CellIdentity : CellChannel,
        CellSignal : SecondaryCellSignal>(
    private val identity: CellIdentity,
    private val signal: CellSignal?,
    private val config: CellConnectionStatusProvider?
) {

    companion object {

        /**
         * Created on the first serialize or deserialize call and reused after that.
         */
        private val serializer by lazy {
            RegistryGsonFactory.newSerializer(SecondaryCell::class.java)
        }

        /**
         * Describes a list of the wildcard cell type, so serialize and deserialize read and write
         * lists with the same element type.
         */
        val typeToken: TypeToken<List<SecondaryCell<*, *>>> = object : TypeToken<List<SecondaryCell<*, *>>>() {}

        @Suppress("UNCHECKED_CAST")
        fun <CellIdentity : CellChannel, CellSignal : SecondaryCellSignal> create(
            identity: CellIdentity,
            signal: CellSignal?,
            config: CellConnectionStatusProvider? = null
        ): SecondaryCell<CellIdentity, CellSignal>? {
            // A missing signal is accepted for any identity type
            val secondaryCell = when {
                // A signal of a different technology is not dropped to null. For example, an
                // LteCell paired with an NrSignalInfo fails the LTE branch rather than yielding an
                // LTE cell without signal.
                identity is NrCell && (signal == null || signal is NrSignalInfo) -> {
                    NrSecondaryCell(identity, signal as NrSignalInfo?, config)
                }
                identity is LteCell && (signal == null || signal is LteSignalInfo) -> {
                    LteSecondaryCell(identity, signal as LteSignalInfo?, config)
                }
                identity is WcdmaCell && (signal == null || signal is WcdmaSignalInfo) -> {
                    WcdmaSecondaryCell(identity, signal as WcdmaSignalInfo?, config)
                }
                identity is GsmCell && (signal == null || signal is GsmSignalInfo) -> {
                    GsmSecondaryCell(identity, signal as GsmSignalInfo?, config)
                }
                else -> {
                    UnknownSecondaryCell
                }
            }
            return secondaryCell as SecondaryCell<CellIdentity, CellSignal>
        }

        fun serialize(deviceList: List<SecondaryCell<CellChannel, SecondaryCellSignal>>): String {
            return serializer.toJsonList(deviceList, typeToken)
        }

        @Suppress("UNCHECKED_CAST")
        fun deserialize(data: String?): List<SecondaryCell<CellChannel, SecondaryCellSignal>> {
            // Null input yields an empty list rather than an error.
            if (data == null) {
                return listOf()
            }

            return serializer.fromJsonList(data, typeToken) as List<SecondaryCell<CellChannel, SecondaryCellSignal>>
        }
    }

    abstract fun getRadioType():CellNetworkType

    fun getIdentity(): CellIdentity {
        return identity
    }

    fun getSignal(): CellSignal? {
        return signal
    }

    /**
     * Never returns null: a cell made without config reports UnknownCellConnectionStatusProvider.
     */
    fun getConfig(): CellConnectionStatusProvider {
        return config ?: CellConnectionStatusProvider.UnknownCellConnectionStatusProvider
    }

    /**
     * Shared singleton for unsupported pairs, with the empty identity and no signal or config.
     */
    object UnknownSecondaryCell : SecondaryCell<CellChannel.EmptyCellChannel,
        SecondaryCellSignal>(CellChannel.EmptyCellChannel.EMPTY, null, null) {
        override fun getRadioType(): CellNetworkType {
            return CellNetworkType.UNKNOWN
        }

    }

    /**
     * Each concrete subclass fixes its type parameters to one technology and returns the matching
     * CellNetworkType.
     */
    class LteSecondaryCell(identity: LteCell,
                           signal: LteSignalInfo?,
                           config: CellConnectionStatusProvider?
    ): SecondaryCell<LteCell, LteSignalInfo>(identity, signal, config) {
        override fun getRadioType(): CellNetworkType {
            return CellNetworkType.LTE
        }
    }

    class NrSecondaryCell(identity: NrCell,
                           signal: NrSignalInfo?,
                           config: CellConnectionStatusProvider?
    ): SecondaryCell<NrCell, NrSignalInfo>(identity, signal, config) {
        override fun getRadioType(): CellNetworkType {
            return CellNetworkType.NR
        }
    }

    class WcdmaSecondaryCell(identity: WcdmaCell,
                           signal: WcdmaSignalInfo?,
                           config: CellConnectionStatusProvider?
    ): SecondaryCell<WcdmaCell, WcdmaSignalInfo>(identity, signal, config) {
        override fun getRadioType(): CellNetworkType {
            return CellNetworkType.WCDMA
        }
    }

    class GsmSecondaryCell(identity: GsmCell,
                             signal: GsmSignalInfo?,
                             config: CellConnectionStatusProvider?
    ): SecondaryCell<GsmCell, GsmSignalInfo>(identity, signal, config) {
        override fun getRadioType(): CellNetworkType {
            return CellNetworkType.GSM
        }
    }
}

/**
 * The cell data of an event: the
 * cell with the location where it was seen.
 */
interface JsonEvent: SdkSerializable {
    /**
     * Nullable, so code reading an event must handle one that carries no location.
     */
    val envelope: LocationModel?

    fun toJsonString(): String = serializer.toJson(this)

    companion object JsonParser {
        private val serializer: JsonConverter<JsonEvent> by lazy {
            RegistryGsonFactory.newSerializer(JsonEvent::class.java)
        }

        // Null input returns null without calling the serializer; any other input is parsed by the
        // lazily built converter.
        fun fromJson(json: String?): JsonEvent? {
            return if (json == null) null
            else serializer.fromJson(json)
        }
    }
}
