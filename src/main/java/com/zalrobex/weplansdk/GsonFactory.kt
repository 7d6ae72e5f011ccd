package com.zalrobex.weplansdk

import com.google.gson.GsonBuilder

class GsonFactory {

    companion object {
        fun createGsonBuilder(
            kpiSerializerProvider: SnapshotSerializerFactory = KpiSerializerRegistry
        ): GsonBuilder {
            // Only fields marked with @Expose are serialized or deserialized.
            val gsonBuilder = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()


            // Registers one serializer per SensorType2 as a hierarchy adapter, so subclasses of each
            // data class also use it.
            SensorType2.values().map { kpiType ->
                kpiSerializerProvider.createSerializer(kpiType.dataSource)
            }
                .forEach {
                    gsonBuilder.registerTypeHierarchyAdapter(
                        it.dataClass,
                        it.serializer
                    )
                }

            return gsonBuilder
        }
    }
}
