/*
 * Describes scan configuration: allowed app types, an interval, package change events and an
 * enabled flag. fromName parses a JSON string, returning null for null input, and
 * DefaultScanSettings supplies disabled fallback values.
 */
package com.zalrobex.weplansdk

interface ScanSettings {

    val allowedSources: List<AppInfoReadable.AppType>
    val interval: Int
    val packageEvents: List<PackageChangeType>
    val isEnabled: Boolean

    companion object {

        /**
         * Built on first use and reused for every later parse.
         */
        private val _serializer: JsonConverter<ScanSettings> by lazy {
            RegistryGsonFactory.newSerializer(ScanSettings::class.java)
        }

        private fun getSerializer(): JsonConverter<ScanSettings> = _serializer

        fun fromName(name: String?): ScanSettings? {
            return name?.let { getSerializer().fromJson(name) }
        }
    }

    object DefaultScanSettings : ScanSettings {
        override val isEnabled: Boolean = false
        override val allowedSources: List<AppInfoReadable.AppType> = listOf(AppInfoReadable.AppType.USER, AppInfoReadable.AppType.PREINSTALLED)
        override val interval: Int = 30
        override val packageEvents: List<PackageChangeType> = listOf(PackageChangeType.Install, PackageChangeType.Remove)
    }

}
