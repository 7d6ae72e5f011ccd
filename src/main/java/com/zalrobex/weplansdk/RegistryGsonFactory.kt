package com.zalrobex.weplansdk

import com.zalrobex.utils.logger.Logger
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object RegistryGsonFactory {

    fun <T> newSerializer(clazz: Class<T>): JsonConverter<T> {
        return GsonJsonConverter(clazz)
    }

    fun createGson(clazzList: List<Class<*>> = emptyList()): Gson {
        val gsonBuilder = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()

        // A class with no registered source gets no adapter and keeps Gson's default handling.
        clazzList.forEach {
            val source = RepositoryRegistry.getSource(it)
            if (source != null) {
                Logger.Log.info("Registering serializer for: ${it.simpleName}")
                // Hierarchy adapters also cover subtypes and implementations of the class.
                gsonBuilder.registerTypeHierarchyAdapter(it, source)
            }
        }
        return gsonBuilder.create()
    }

}
