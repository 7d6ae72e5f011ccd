/*
 * Models a sensor reading; a private holder lazily builds a Gson serializer through
 * RegistryGsonFactory and a list TypeToken.
 */
package com.zalrobex.weplansdk

import com.google.gson.reflect.TypeToken

interface SensorSample {
    val values: FloatArray
    val timestamp: Long
    val accuracy: Int

    private object SampleFactory {
        val gson by lazy {
            RegistryGsonFactory.newSerializer(SensorSample::class.java)
        }
        val sampleTypeListType = object : TypeToken<List<SensorSample>>() {}
    }
}
