package com.zalrobex.weplansdk

interface SecondaryCell: SdkSerializable {
    val envelope: LocationSnapshot2?

    fun toJsonString(): String = serializer.toJson(this)

    companion object JsonParser2 {
        // Built on first use by toJsonString or fromJson.
        private val serializer: JsonConverter<SecondaryCell> by lazy {
            GsonFactory.newSerializer(SecondaryCell::class.java)
        }

        // A null input returns null without touching the serializer.
        fun fromJson(json: String?): SecondaryCell? {
            return if (json == null) null
            else serializer.fromJson(json)
        }
    }
}
