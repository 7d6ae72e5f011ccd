/*
 * Turns a CellEntity into a Gson JSON object. Plain values are written with addProperty, and
 * nested models go through one shared Gson built for the listed model classes. Optional parts are
 * added only when non-null, so absent keys are omitted rather than written as JSON null: the two
 * cell signals, the access data, the data plan and the device plan. A null source yields a null
 * element.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CellEntitySerializer : JsonSerializer<CellEntity> {

    companion object {
        /**
         * Built on first use by Kotlin's lazy, which is synchronized by default, then shared by
         * every serializer instance because it lives in the companion object.
         */
        private val gsonLazy = lazy {
            RegistryGsonFactory.createGson(
                listOf(
                    LocationModel::class.java,
                    ServiceStateSummary::class.java,
                    Cell::class.java,
                    SecondaryCell::class.java,
                    WifiData::class.java,
                    ConnectivityInfo::class.java,
                    DeviceInfo::class.java
                )
            )
        }
        private fun gson(): Gson = gsonLazy.value
    }

    override fun serialize(src: CellEntity?, typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement? {

        return if (src != null) {
            JsonObject().apply {
                addProperty("idRelationLinePlan", src.idRelationLinePlan)
                // The timestamp and the timezone both come from getDate(); the timezone is read
                // after converting that date to local time.
                addProperty("timestamp", src.getDate().millis)
                addProperty("timezone", src.getDate().toLocalDate().timezone)
                add("location", gson().toJsonTree(src.callSource, LocationModel::class.java))
                addProperty("verifiedCell", src.isCallActive)
                src.primaryCellSignal?.run {
                    add("cellData", gson().toJsonTree(this, Cell::class.java))
                }
                src.secondaryCellSignal?.run {
                    add("latestCarrierCellData", gson().toJsonTree(this, Cell::class.java))
                }
                add("serviceState", gson().toJsonTree(src.serviceState, ServiceStateSummary::class.java))
                addProperty("mobility", src.mobility.getCode())
                addProperty("callStatus", src.callStatus.code)

                // An empty list leaves the secondaryCells key out entirely; the type token carries
                // the list's element type, which Gson cannot recover from the list itself.
                val secondaryCells = src.cellSignalList
                if (secondaryCells.isNotEmpty()) {
                    add("secondaryCells", gson().toJsonTree(secondaryCells, SecondaryCell.typeToken.type))
                }

                addProperty("connectionType", src.connection.code)
                src.cellAccess?.run {
                    // The access object is converted with toSnapshot before it is serialized as
                    // WifiData.
                    add("wifiData", gson().toJsonTree(this.toSnapshot(), WifiData::class.java))
                }
                src.callDataPlan?.run {
                    add("dataConnectivity", gson().toJsonTree(this, ConnectivityInfo::class.java))
                }
                src.callPlan?.run {
                    add("device", gson().toJsonTree(this, DeviceInfo::class.java))
                }
            }
        } else {
            null
        }
    }
}
