/*
 * Holds a delay and a timeout and converts them to and from JSON through one converter, created
 * from the registry factory on first use; parse returns null for null input.
 */
package com.zalrobex.weplansdk

import java.util.concurrent.TimeUnit

interface ScheduleConfig {
    val delay: Long
    val timeout: Int
    fun toJsonString(): String = parser.toJson(this)

    companion object {
        private val parserLazy = lazy {
            RegistryGsonFactory.newSerializer(ScheduleConfig::class.java)
        }

        val parser: JsonConverter<ScheduleConfig>
            get() = parserLazy.value

        fun parse(json: String?): ScheduleConfig? {
            return if (json == null) null else parser.fromJson(json)
        }
    }

    object DefaultScheduleConfig : ScheduleConfig {
        /**
         * One hour in milliseconds: 3,600,000.
         */
        override val delay: Long = TimeUnit.HOURS.toMillis(1L)
        override val timeout: Int = 25
    }
}
