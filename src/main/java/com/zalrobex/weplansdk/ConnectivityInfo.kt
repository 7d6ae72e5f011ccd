/*
 * Describes a connection as a transport plus capabilities, with a no-connection singleton and JSON
 * conversion both ways. toJsonString and parse share one serializer from RegistryGsonFactory,
 * created lazily on first use.
 */
package com.zalrobex.weplansdk

/**
 * Abstracts the transport and the capabilities of a connection.
 */
interface ConnectivityInfo {
    /**
     * Reports an unknown transport and empty capabilities, and overrides isDefault to true where
     * the interface default is false.
     */
    object NoConnectivity : ConnectivityInfo {
        override val transport: TransportType
            get() = TransportType.Unknown
        override val capabilities: Capabilities
            get() = Capabilities.EmptyCapabilities

        override fun isDefault(): Boolean = true

        override fun toString(): String {
            return "ConnectivityInfo:\n" +
                " - Transport: None"
        }
    }

    val transport: TransportType
    val capabilities: Capabilities

    fun isDefault(): Boolean = false

    fun toJsonString(): String = parser.toJson(this)

    interface Capabilities {
        val quality: Int
        val bandwidth: Int
        val transports: List<NetworkCapability>

        // Compares only the number of transports, not their entries. Two one-entry lists holding
        // different transports therefore match when quality and bandwidth are equal.
        fun matches(other: Capabilities): Boolean =
            transports.size == other.transports.size &&
                quality == other.quality &&
                bandwidth == other.bandwidth

        object EmptyCapabilities : Capabilities {
            override val quality: Int
                get() = 0
            override val bandwidth: Int
                get() = 0
            override val transports: List<NetworkCapability>
                get() = emptyList()
        }
    }

    companion object {
        private val parserLazy = lazy {
            RegistryGsonFactory.newSerializer(ConnectivityInfo::class.java)
        }

        private val parser: JsonConverter<ConnectivityInfo>
            get() = parserLazy.value

        /**
         * A null input returns null without building the parser.
         */
        fun parse(src: String?): ConnectivityInfo? {
            return src?.let {
                parser.fromJson(it)
            }
        }
    }
}
