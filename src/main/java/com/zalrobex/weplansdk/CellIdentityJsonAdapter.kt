/*
 * Converts NR cell identities to and from Gson JSON objects. Serializing always writes nci, mcc
 * and mnc, writes the radio fields only for a known NCI, and writes operator names only when they
 * are non-null. Deserializing wraps the JsonObject in a private read-only view that parses each
 * numeric field on first access. When a key is absent, that view uses the largest value of the
 * field's type. Derived properties such as cell id, type and country codes come from
 * NrCellIdentity.NrCellIdentityHelper, computed from these raw getters.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class CellIdentityJsonAdapter :
    JsonSerializerDeserializer<NrCellIdentity> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): NrCellIdentity? {
        // A null element gives a null identity; any element that is not a JSON object fails the
        // cast with ClassCastException.
        if (json == null) {
            return null
        }
        return JsonCellIdentity(json as JsonObject)
    }

    override fun serialize(
        cellIdentity: NrCellIdentity?,
        type: Type?,
        jsonSerializationContext: JsonSerializationContext?
    ): JsonElement? {
        if (cellIdentity == null) {
            return null
        }

        return JsonObject().apply {
            addProperty("nci", cellIdentity.getNci())
            addProperty("mcc", cellIdentity.getMcc())
            addProperty("mnc", cellIdentity.getMnc())

            // Long.MAX_VALUE marks an unknown NCI; radio fields are only written for a known cell
            if (cellIdentity.getNci() < Long.MAX_VALUE) {
                addProperty("nrArfcn", cellIdentity.getNrArfcn())
                addProperty("pci", cellIdentity.getPci())
                addProperty("tac", cellIdentity.getTac())
            }

            // Null names are left out, so the deserialized view reads them back as null.
            cellIdentity.alphaShort?.let {
                addProperty("operatorNameShort", it)
            }

            cellIdentity.alphaLong?.let {
                addProperty("operatorNameLong", it)
            }
        }
    }

    /**
     * Keeps the parsed JsonObject only through its lazy delegates, so a malformed number surfaces
     * on the first getter call rather than at construction.
     */
    private class JsonCellIdentity(json: JsonObject) : NrCellIdentity {
        /**
         * An absent key falls back to Long.MAX_VALUE, the same unknown marker the serializer
         * tests. A round trip of an unknown cell therefore reads nrArfcn, pci and tac back as
         * Int.MAX_VALUE.
         */
        private val jsonNci: Long by lazy { json.get("nci")?.asLong ?: Long.MAX_VALUE }
        private val jsonMcc: Int by lazy { json.get("mcc")?.asInt ?: Int.MAX_VALUE }
        private val jsonMnc: Int by lazy { json.get("mnc")?.asInt ?: Int.MAX_VALUE }
        private val jsonNrArfcn: Int by lazy { json.get("nrArfcn")?.asInt ?: Int.MAX_VALUE }
        private val jsonPci: Int by lazy { json.get("pci")?.asInt ?: Int.MAX_VALUE }
        private val jsonTac: Int by lazy { json.get("tac")?.asInt ?: Int.MAX_VALUE }

        /**
         * Unlike the numeric fields, the names are read eagerly, at construction.
         */
        private val operatorNameShort: String? = json.get("operatorNameShort")?.asString
        private val operatorNameLong: String? = json.get("operatorNameLong")?.asString

        /**
         * These helper-backed properties are computed on every access from the raw getters below;
         * they are not cached.
         */
        override val cellClass: Class<*> get() {
            return NrCellIdentity.NrCellIdentityHelper.getCellClass(this)
        }

        override val cellId: Long get() {
            return NrCellIdentity.NrCellIdentityHelper.getCellId(this)
        }

        override val mobileCountryCode: Int get() {
            return NrCellIdentity.NrCellIdentityHelper.getMobileCountryCode(this)
        }

        override val mobileNetworkCode: Int get() {
            return NrCellIdentity.NrCellIdentityHelper.getMobileNetworkCode(this)
        }

        override val alphaLong: String? get() {
            return operatorNameLong
        }

        override val alphaShort: String? get() {
            return operatorNameShort
        }

        override fun getMcc(): Int {
            return jsonMcc
        }

        override fun getMnc(): Int {
            return jsonMnc
        }

        override fun getNci(): Long {
            return jsonNci
        }

        override val nonEncriptedCellId: String get() {
            return NrCellIdentity.NrCellIdentityHelper.getNonEncriptedCellId(this)
        }

        override fun getNrArfcn(): Int {
            return jsonNrArfcn
        }

        override fun getPci(): Int {
            return jsonPci
        }

        override fun getTac(): Int {
            return jsonTac
        }

        override val type: CellNetworkType get() {
            return NrCellIdentity.NrCellIdentityHelper.getType(this)
        }

    }
}
