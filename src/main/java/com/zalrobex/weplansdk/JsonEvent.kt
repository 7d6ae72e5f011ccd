package com.zalrobex.weplansdk

/**
 * The data of one cell: its id and type, identity, signal, the location where it was seen and the
 * signal of a secondary cell. Written and read through CellDataSerializer.
 */
interface JsonEvent {
    val cellId: Long
    val type: CellNetworkType

    fun getIdentity(): CellIdentity3?
    fun getSignalStrength(): CellSignal?
    fun getEnvelope(): LocationSnapshot2?
    fun getSecondarySignalStrength(): CellSignal?

    fun toJsonString(): String = serializer.toJson(this)

    companion object {
        private val serializer: JsonConverter<JsonEvent> by lazy {
            GsonFactory2.newSerializer(JsonEvent::class.java)
        }

        // A null input returns null without touching the serializer.
        fun fromJson(json: String?): JsonEvent? {
            return if (json == null) null else serializer.fromJson(json)
        }
    }
}
