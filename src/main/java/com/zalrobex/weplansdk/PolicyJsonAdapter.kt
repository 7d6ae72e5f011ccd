package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class PolicyJsonAdapter : JsonSerializer<KpiSetting?>, JsonDeserializer<KpiSetting?> {

    companion object {
        /**
         * One Gson shared by all instances, created on first use. excludeFieldsWithModifiers()
         * with no arguments clears Gson's default exclusion of static and transient fields.
         */
        private val gsonLazy = lazy {
            GsonBuilder().excludeFieldsWithModifiers()
                .registerTypeHierarchyAdapter(AggregationGranularity::class.java, AggregationConfigJsonAdapter())
                .registerTypeHierarchyAdapter(CollectionSettings::class.java, CollectionConfigJsonAdapter())
                .create()
        }
        private val gson: Gson by gsonLazy
    }

    /**
     * Gson invokes this call-back method during deserialization when it encounters a field of the
     * specified type.
     *
     *
     *
     * In the implementation of this call-back method, you should consider invoking
     * [JsonDeserializationContext.deserialize] method to create objects
     * for any non-trivial field of the returned object. However, you should never invoke it on the
     * the same type passing `json` since that will cause an infinite loop (Gson will call your
     * call-back method again).
     *
     * @param json The Json data being deserialized
     * @param typeOfT The type of the Object to deserialize to
     * @return a deserialized object of the specified type typeOfT which is a subclass of `T`
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): KpiSetting? {
        // A non-object element fails the cast with ClassCastException. The nested policies are not
        // parsed here but on first property access.
        return json?.let { JsonCellPolicy(it as JsonObject) }
    }

    private class JsonCellPolicy(json: JsonObject) : KpiSetting {
        /**
         * An absent key gives null. A malformed value throws only when this property is first
         * read, not during deserialize.
         */
        private val _genPolicy: AggregationGranularity? by lazy {
            if (json.has("genPolicy")) gson.fromJson(json["genPolicy"], AggregationGranularity::class.java) else null
        }

        private val _syncPolicy: CollectionSettings? by lazy {
            if (json.has("syncPolicy")) gson.fromJson(json["syncPolicy"], CollectionSettings::class.java) else null
        }

        override fun getGenPolicy(): AggregationGranularity? = _genPolicy

        override fun getSyncPolicy(): CollectionSettings? = _syncPolicy
    }

    /**
     * Gson invokes this call-back method during serialization when it encounters a field of the
     * specified type.
     *
     *
     * @param src the object that needs to be converted to Json.
     * @param typeOfSrc the actual type (fully genericized version) of the source object.
     * @return a JsonElement corresponding to the specified object.
     */
    override fun serialize(
        src: KpiSetting?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // A null holder serializes to null rather than an empty object.
        if (src == null) {
            return null
        }
        val json = JsonObject()

        // Null policies are omitted as keys, which deserialize reads back as null, so round trips
        // keep nulls.
        src.genPolicy?.let { genPolicy ->
            json.add("genPolicy", gson.toJsonTree(genPolicy, AggregationGranularity::class.java))
        }
        src.syncPolicy?.let { sync ->
            json.add("syncPolicy", gson.toJsonTree(sync, CollectionSettings::class.java))
        }

        return json
    }
}
