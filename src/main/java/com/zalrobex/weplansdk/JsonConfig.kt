/*
 * Gives a GsonBuilder that only reads and writes fields marked with @Expose.
 */
package com.zalrobex.weplansdk

import com.google.gson.GsonBuilder

class JsonConfig {

    companion object {
        fun createGsonBuilder(): GsonBuilder {
            val gsonBuilder = GsonBuilder()

            gsonBuilder.excludeFieldsWithoutExposeAnnotation()

            return gsonBuilder
        }
    }

}
