/*
 * Converts secondary cells to and from JSON objects that hold an integer type code plus optional
 * identity and signalStrength objects. Only NR, LTE, WCDMA and GSM cells carry identity and
 * signal. These are written and read through a shared Gson that registers their concrete classes,
 * taken from the network type's secondary mapping. Other types serialize to the code alone and
 * deserialize to null.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SecondaryCellAdapter : JsonSerializerDeserializer<SecondaryCell<CellChannel, SecondaryCellSignal>> {
    companion object {

        /**
         * Serves both as the class list registered with Gson and as the whitelist checked by
         * isSupportedType, which tests identity classes only.
         */
        private val supportedIdentityClasses = listOf(
            CellNetworkType.NR.secondaryMapping.identityClass,
            CellNetworkType.NR.secondaryMapping.signalClass,
            CellNetworkType.LTE.secondaryMapping.identityClass,
            CellNetworkType.LTE.secondaryMapping.signalClass,
            CellNetworkType.WCDMA.secondaryMapping.identityClass,
            CellNetworkType.WCDMA.secondaryMapping.signalClass,
            CellNetworkType.GSM.secondaryMapping.identityClass,
            CellNetworkType.GSM.secondaryMapping.signalClass
        )

        /**
         * Built once on first use and shared by every adapter instance through the companion.
         */
        private val gsonLazy = lazy {
            supportedIdentityClasses.let { typeAList ->
                RegistryGsonFactory.createGson(typeAList)
            }
        }

        private val gson: Gson by gsonLazy
    }

    private fun isSupportedType(networkType: CellNetworkType) = supportedIdentityClasses.contains(networkType.secondaryMapping.identityClass)


    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): SecondaryCell<CellChannel, SecondaryCellSignal>? {

        var cell: SecondaryCell<CellChannel, SecondaryCellSignal>? = null
        var signal: SecondaryCellSignal? = null
        if (element != null) {

            with(element as JsonObject) {
                // A non-object element throws on the cast, and a missing type key throws on asInt
                // rather than giving null.
                val cellType = CellNetworkType.fromCode(get("type").asInt)

                if (isSupportedType(cellType)) {

                    get("identity")?.asJsonObject?.let {
                        val identity =
                            gson.fromJson(it, cellType.secondaryMapping.identityClass) as CellChannel

                        get("signalStrength")?.asJsonObject?.let {
                            // A missing signalStrength leaves signal null, so the cell is created
                            // with its identity only.
                            signal = gson.fromJson(it, cellType.secondaryMapping.signalClass)
                        }
                        cell = SecondaryCell.create(
                            identity,
                            signal
                        )
                    }
                }
            }
        }

        return cell
    }

    override fun serialize(
        src: SecondaryCell<CellChannel, SecondaryCellSignal>?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // Round trip: an unsupported cell writes only its type, which deserialize then turns into
        // null.
        return src?.let { cell ->
            JsonObject().apply {
                addProperty("type", cell.getRadioType().code)
                if (isSupportedType(cell.getRadioType())) {
                    val jsonID =
                        gson.toJsonTree(
                            cell.getIdentity(),
                            cell.getIdentity().identityClass
                        )
                    add("identity", jsonID)
                    cell.getSignal()?.let { jsonSignal ->
                        val jsonSignal = gson.toJsonTree(jsonSignal, jsonSignal.cellClass)
                        add("signalStrength", jsonSignal)
                    }
                }
            }
        }
    }

}
