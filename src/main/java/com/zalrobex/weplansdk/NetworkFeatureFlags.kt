/*
 * Declares four boolean checks for network features, plus a fixed AlwaysEnabled answer set. The
 * Defaults scope holds an isDisabled extension that returns false for any implementation. The
 * companion builds a JSON converter lazily, on first access.
 */
package com.zalrobex.weplansdk

interface NetworkFeatureFlags {
    fun isEnabled(): Boolean
    fun isRestricted(): Boolean
    fun isBlocked(): Boolean
    fun isSupported(): Boolean

    companion object Holder {
        private val serializerLazy: Lazy<JsonConverter<NetworkFeatureFlags>> = lazy { RegistryGsonFactory.newSerializer(NetworkFeatureFlags::class.java) }
    }

    object AlwaysEnabled: NetworkFeatureFlags {
        override fun isEnabled(): Boolean = true
        override fun isRestricted(): Boolean = false
        override fun isBlocked(): Boolean = false
        override fun isSupported(): Boolean = false
    }

    object Defaults{
        fun NetworkFeatureFlags.isDisabled(): Boolean = false
    }
}
