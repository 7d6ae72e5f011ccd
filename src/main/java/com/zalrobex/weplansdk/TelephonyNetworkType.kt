package com.zalrobex.weplansdk

/**
 * typeCode is not unique: 13, 18 and 19 appear on several entries that differ only in coverage.
 * Resolve through the factory rather than by typeCode alone. displayName is not a property and
 * cannot be read back.
 */
enum class TelephonyNetworkType(val typeCode: Int, val coverage: CoverageType, displayName: String) {
    SIM_UNAVAILABLE(CoverageState.COVERAGE_SIM_UNAVAILABLE.code, CoverageType.COVERAGE_SIM_UNAVAILABLE, "SIM_UNAVAILABLE"),
    COVERAGE_OFF(CoverageState.COVERAGE_OFF.code, CoverageType.COVERAGE_OFF, "OFF"),
    COVERAGE_NULL(CoverageState.COVERAGE_NULL.code, CoverageType.COVERAGE_NULL, "NULL"),
    COVERAGE_LIMITED(CoverageState.COVERAGE_LIMITED.code, CoverageType.COVERAGE_LIMITED, "LIMITED"),
    NETWORK_TYPE_UNASSIGNED(-1, CoverageType.COVERAGE_ON_UNKNOWN, "ON_UNKNOWN"),
    NETWORK_TYPE_UNKNOWN(0, CoverageType.COVERAGE_UNKNOWN, "UNKNOWN"),

    NETWORK_TYPE_GPRS(1, CoverageType.COVERAGE_2G, "GPRS"),
    NETWORK_TYPE_EDGE(2, CoverageType.COVERAGE_2G, "EDGE"),

    NETWORK_TYPE_UMTS(3, CoverageType.COVERAGE_3G, "UMTS"),
    NETWORK_TYPE_CDMA(4, CoverageType.COVERAGE_2G, "CDMA"),
    NETWORK_TYPE_EVDO_0(5, CoverageType.COVERAGE_3G, "EVDO_0"),
    NETWORK_TYPE_EVDO_A(6, CoverageType.COVERAGE_3G, "EVDO_A"),
    NETWORK_TYPE_1xRTT(7, CoverageType.COVERAGE_3G, "1xRTT"),
    NETWORK_TYPE_HSDPA(8, CoverageType.COVERAGE_3G, "HSDPA"),
    NETWORK_TYPE_HSUPA(9, CoverageType.COVERAGE_3G, "HSUPA"),
    NETWORK_TYPE_HSPA(10, CoverageType.COVERAGE_3G, "HSPA"),

    NETWORK_TYPE_IDEN(11, CoverageType.COVERAGE_2G, "IDEN"),
    NETWORK_TYPE_EVDO_B(12, CoverageType.COVERAGE_3G, "EVDO_B"),

    NETWORK_TYPE_LTE(13, CoverageType.COVERAGE_4G, "LTE"),
    NETWORK_TYPE_LTE_NR(13, CoverageType.COVERAGE_5G, "LTE_NR"),
    NETWORK_TYPE_EHRPD(14, CoverageType.COVERAGE_3G, "EHRPD"),
    NETWORK_TYPE_HSPAP(15, CoverageType.COVERAGE_3G, "HSPAP"),
    NETWORK_TYPE_GSM(16, CoverageType.COVERAGE_2G, "GSM"),
    NETWORK_TYPE_TD_SCDMA(17, CoverageType.COVERAGE_3G, "TD_SCDMA"),

    NETWORK_TYPE_IWLAN(18, CoverageType.COVERAGE_ON_UNKNOWN, "IWLAN"),
    NETWORK_TYPE_IWLAN_2G(18, CoverageType.COVERAGE_2G, "IWLAN_2G"),
    NETWORK_TYPE_IWLAN_3G(18, CoverageType.COVERAGE_3G, "IWLAN_3G"),
    NETWORK_TYPE_IWLAN_4G(18, CoverageType.COVERAGE_4G, "IWLAN_4G"),
    NETWORK_TYPE_IWLAN_5G(18, CoverageType.COVERAGE_5G, "IWLAN_5G"),

    NETWORK_TYPE_LTE_CA(19, CoverageType.COVERAGE_4G, "LTE_CA"),
    NETWORK_TYPE_LTE_CA_NR(19, CoverageType.COVERAGE_5G, "LTE_CA_NR"),
    NETWORK_TYPE_NR(20, CoverageType.COVERAGE_5G, "NR");

    companion object NetworkTypeFactory {
        /**
         * Cached once because values() builds a new array on every call.
         */
        private val networkTypeList by lazy { TelephonyNetworkType.values().toList() }
        fun fromTypeAndCoverage(type: Int, coverage: CoverageType): TelephonyNetworkType = fromTypeAndCoverageCode(type, coverage.value)
        /**
         * Examples: (13, 5G) gives LTE_NR and (13, 4G) gives LTE. (18, anything) is chosen by
         * coverage alone. An unmatched type such as 99 gives NETWORK_TYPE_UNKNOWN.
         */
        fun fromTypeAndCoverageCode(type: Int, coverage: Int): TelephonyNetworkType {

            fun fromCoverageCode(coverageCode: Int): TelephonyNetworkType {
                return when (coverageCode) {
                    CoverageType.COVERAGE_2G.value -> {
                        NETWORK_TYPE_IWLAN_2G
                    }
                    CoverageType.COVERAGE_3G.value -> {
                        NETWORK_TYPE_IWLAN_3G
                    }
                    CoverageType.COVERAGE_4G.value -> {
                        NETWORK_TYPE_IWLAN_4G
                    }
                    CoverageType.COVERAGE_5G.value -> {
                        NETWORK_TYPE_IWLAN_5G
                    }
                    else -> {
                        NETWORK_TYPE_IWLAN
                    }
                }
            }

            fun findByTypeCode(): TelephonyNetworkType {
                return networkTypeList.firstOrNull {
                    // 5G entries are excluded so that LTE_NR and LTE_CA_NR are chosen only when 5G
                    // is requested. The first match in declaration order wins.
                    it.typeCode == type && it.coverage != CoverageType.COVERAGE_5G
                } ?: NETWORK_TYPE_UNKNOWN
            }

            fun fromTypeCode(is5G: Boolean): TelephonyNetworkType {
                return if (is5G) {
                    // Falls back to the non-5G entry when no 5G variant exists, e.g. (1, 5G) gives
                    // GPRS.
                    networkTypeList.firstOrNull {
                        it.typeCode == type && it.coverage == CoverageType.COVERAGE_5G
                    } ?: findByTypeCode()
                } else {
                    findByTypeCode()
                }
            }

            return when (type) {
                NETWORK_TYPE_IWLAN.typeCode -> {
                    fromCoverageCode(coverage)
                }
                else -> fromTypeCode(coverage == CoverageType.COVERAGE_5G.value)
            }
        }

    }
}
