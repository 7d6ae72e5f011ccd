/*
 * Builds the Gson-backed Retrofit converter and a serializer; create() reuses getGsonBuilder(), so
 * the models it converts need @Expose annotations.
 */
package com.zalrobex.user.domain.api.caller.retrofit.converter

import com.zalrobex.user.domain.Serializer
import com.google.gson.GsonBuilder
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Obtiene un Converter Factory default usando `Gson`
 */
internal class ConverterFactory {
    companion object {
        fun create(): Converter.Factory = GsonConverterFactory.create(getGsonBuilder().create())
        fun getGsonBuilder(): GsonBuilder {
            // Fields without @Expose are skipped in both directions.
            return GsonBuilder().excludeFieldsWithoutExposeAnnotation()
        }
        fun getSerializer(): Serializer = GsonSerializer()
    }
}
