/*
 * Names the broadcast action, the extra keys and the message kinds that SdkReceiver uses.
 */
package com.zalrobex.tutarifa.clean.repository.sdk

enum class SdkMessage(val type: Int) {

    INTERNET_DATA(0),
    APP_DATA(1),
    UNKNOWN(-1);

    companion object {
        val ACTION: String = "com.zalrobex.sdk_message"
        val TYPE: String = "type"
        val DATA: String = "data"

        /**
         * Any unmatched int, such as 5, yields UNKNOWN.
         */
        fun get(type: Int): SdkMessage {
            return values().firstOrNull { it.type == type } ?: UNKNOWN
        }
    }
}
