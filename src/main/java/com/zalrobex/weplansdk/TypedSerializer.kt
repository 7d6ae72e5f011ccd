/*
 * Pairs a data class token with a serializer of any type.
 */
package com.zalrobex.weplansdk

class TypedSerializer<DATA, SERIALIZER>(val dataClass: Class<DATA>, val serializer: SERIALIZER)
