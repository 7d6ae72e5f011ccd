/*
 * Converts NR neighbour cells to and from Gson JSON objects that hold two keys. Serializing stores
 * getNeighbourSignal under the nrArfcn key, along with the pci. Deserializing wraps the object in
 * a private cell that parses each key lazily and returns it through the same getters, so a round
 * trip keeps both numbers.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class NeighbourCellSerializer: JsonSerializerDeserializer<NrCell> {

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): NrCell? {
        // A null element gives null. A non-object element fails the cast.
        return json?.let {
            NeighbourCell(
                it as JsonObject
            )
        }
    }

    override fun serialize(src: NrCell?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty(STORE_NR_ARFCN, it.getNeighbourSignal())
                addProperty(STORE_NR_PCI, it.pci)
            }
        }
    }

    companion object {
        private const val STORE_NR_ARFCN = "nrArfcn"
        private const val STORE_NR_PCI = "pci"
    }

    private class NeighbourCell(json: JsonObject): NrCell {
        private val nrArfcn: Int by lazy {
            // A missing key yields Int.MAX_VALUE, and pci below does the same.
            json.get(STORE_NR_ARFCN)?.asInt ?: Int.MAX_VALUE
        }

        override val pci: Int by lazy {
            json.get(STORE_NR_PCI)?.asInt ?: Int.MAX_VALUE
        }

        /**
         * Class, PCI, type and channel are all handed to NrCellHelper with this instance.
         */
        override fun getCellClass(): Class<*> {
            return NrCell.NrCellHelper.getCellClass(this)
        }

        override fun getNeighbourSignal(): Int = nrArfcn

        override fun getNeighbourPci(): Int {
            return NrCell.NrCellHelper.getNeighbourPci(this)
        }

        override fun getType(): CellNetworkType {
            return NrCell.NrCellHelper.getType(this)
        }

        override fun getChannel(): Int = NrCell.NrCellHelper.getChannel(this)

    }
}
