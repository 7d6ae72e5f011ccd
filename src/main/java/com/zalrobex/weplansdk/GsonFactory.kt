/*
 * Builds a GsonBuilder that serializes only Expose-annotated fields. For each KpiType it registers
 * the serializer from the given factory as a hierarchy adapter, so subclasses of each data class
 * share it.
 */
package com.zalrobex.weplansdk

import com.google.gson.GsonBuilder

class GsonFactory {

    companion object {
        fun createGsonBuilder(
            kpiSerializerProvider: SnapshotSerializerFactory = KpiSerializerRegistry
        ): GsonBuilder {
            val gsonBuilder = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()


            KpiType.values().map { kpiType ->
                kpiSerializerProvider.createSerializer(kpiType.dataSource)
            }
                .forEach {
                    gsonBuilder.registerTypeHierarchyAdapter(
                        it.dataClass,
                        it.serializer
                    )
                }

            // Returned unbuilt so callers can add settings before calling create.
            return gsonBuilder
        }
    }
}
