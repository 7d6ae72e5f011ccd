/*
 * Converts values of one class, and lists of them, to and from JSON through a Gson instance that
 * is built on first use. If a serializer/deserializer is registered for the class, it handles the
 * class and its subtypes. Otherwise only fields marked with Expose are read or written.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.logger.Logger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

internal class GsonJsonConverter<T>(private val clazz: Class<T>) : JsonConverter<T> {

    /**
     * Built on the first conversion, so the adapter lookup happens then and not when the converter
     * is constructed.
     */
    private val gson: Gson by lazy {
        GsonBuilder().let {

            // Incluimos los JsonSerializerDeserializer registrados.
            val adapter = RepositoryRegistry.getSource(clazz)
            adapter?.also { ds ->
                it.registerTypeHierarchyAdapter(clazz, ds)
            }

            // Sólo se incluiran las propiedades anotadas con Expose.
            it.excludeFieldsWithoutExposeAnnotation()
            it.create()
        }
    }

    override fun fromJson(json: String): T {
        return gson.fromJson(json, this.clazz)
    }

    override fun toJson(data: T): String {
        return gson.toJson(data, this.clazz)
    }

    override fun toJsonList(list: List<T>, typeToken: TypeToken<List<T>>): String {
        return gson.toJson(list, typeToken.type)
    }

    /**
     * A malformed list is logged and read as an empty list, whereas fromJson lets Gson's exception
     * reach the caller.
     */
    override fun fromJsonList(json: String, typeToken: TypeToken<List<T>>): List<T> {
        return try {
            gson.fromJson<List<T>>(json, typeToken.type)
        } catch (e: Exception) {
            Logger.Log.error(e, "Error deserializing ${object : TypeToken<List<T>>() {}.type}")
            arrayListOf()
        }
    }
}
