package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class CellJsonAdapter: JsonSerializerDeserializer<Cell<SdkCellIdentity, CellSignal>> {

    companion object {
        private val gson: Gson by lazy {
            // Built once and shared by every adapter instance. It covers the primary identity and
            // signal classes of NR, LTE, WCDMA, GSM and CDMA.
            RegistryGsonFactory.createGson(clazzList = listOf(
                CellNetworkType.NR.primaryMapping.identityClass,
                CellNetworkType.NR.primaryMapping.signalClass,
                CellNetworkType.LTE.primaryMapping.identityClass,
                CellNetworkType.LTE.primaryMapping.signalClass,
                CellNetworkType.WCDMA.primaryMapping.identityClass,
                CellNetworkType.WCDMA.primaryMapping.signalClass,
                CellNetworkType.GSM.primaryMapping.identityClass,
                CellNetworkType.GSM.primaryMapping.signalClass,
                CellNetworkType.CDMA.primaryMapping.identityClass,
                CellNetworkType.CDMA.primaryMapping.signalClass
            ))
        }
    }

    private object JsonKeys {
        const val cellTypeKey = "type"
        const val cellIdentityKey = "identity"
        const val cellSignalKey = "signalStrength"

        const val secondaryTypeKey = "secondaryType"
        const val secondarySignalKey = "secondarySignalStrength"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Cell<SdkCellIdentity, CellSignal>? {
        if (json == null) return null
        // A non-object element fails this cast with ClassCastException.
        val cellObj = json as JsonObject

        // "type" and "identity" are required: a missing key makes the lookup return null, and the
        // access then throws. The type code written by serialize selects the classes to parse
        // into.
        val cellType = CellNetworkType.fromCode(cellObj[JsonKeys.cellTypeKey].asInt)

        val cellIdentity = with(gson) { fromJson(cellObj[JsonKeys.cellIdentityKey].asJsonObject, cellType.primaryMapping.identityClass) as SdkCellIdentity }
        // The signal strength is optional. When its key is absent, the cell is created without
        // one.
        val cellSignalStrength = cellObj[JsonKeys.cellSignalKey]?.asJsonObject?.run { with(gson) { fromJson(this@run, cellType.primaryMapping.signalClass) as CellSignal } }

        return Cell.create(cellIdentity, cellSignalStrength)
            .apply {
                cellObj[JsonKeys.secondaryTypeKey]?.let {

                    // The secondary signal is parsed with the class of secondaryType, not of the
                    // primary type, matching how serialize writes neighbourSignal. It is set only
                    // when secondarySignalStrength is also present.
                    val secondaryType = CellNetworkType.fromCode(it.asInt)

                    with(gson) { cellObj[JsonKeys.secondarySignalKey]?.asJsonObject?.let { signalObj -> setCellSignalStrength(fromJson(signalObj, secondaryType.primaryMapping.signalClass) as CellSignal) } }

                }
            }

    }

    override fun serialize(src: Cell<SdkCellIdentity, CellSignal>?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {

        return src?.run {
            JsonObject().apply {
                addProperty(JsonKeys.cellTypeKey, type.code)
                cellIdentity.let { add(JsonKeys.cellIdentityKey, gson.toJsonTree(it, it.cellClass)) }
                signalStrength?.let { add(JsonKeys.cellSignalKey, gson.toJsonTree(it, it.signalClass)) }

                neighbourSignal?.let {
                    addProperty(JsonKeys.secondaryTypeKey, it.type.code)
                    add(JsonKeys.secondarySignalKey, gson.toJsonTree(it, it.signalClass))
                }
            }
        }
    }

}
