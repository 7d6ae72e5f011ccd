/*
 * Maps integer capability ids to named values, with UNKNOWN (-1) returned for any id that is not
 * listed.
 */
package com.zalrobex.weplansdk

enum class NetworkCapability(val capabilityId: Int) {

    UNKNOWN(-1),

    MMS(0),
    SUPL(1),
    DUN(2),
    FOTA(3),
    IMS(4),
    CBS(5),
    WIFI_P2P(6),
    IA(7),
    RCS(8),
    XCAP(9),
    EIMS(10),

    NOT_METERED(11),
    INTERNET(12),
    NOT_RESTRICTED(13),
    TRUSTED(14),
    NOT_VPN(15),

    VALIDATED(16),
    CAPTIVE_PORTAL(17),

    NOT_ROAMING(18),

    FOREGROUND(19),
    NOT_CONGESTED(20),
    NOT_SUSPENDED(21),
    MCX(23);

    companion object NetworkCapabilityCompanion {
        /**
         * Scans the values in order and returns the first match; an id with no entry, such as 22,
         * gives UNKNOWN.
         */
        fun fromId(id: Int): NetworkCapability {
            return values().find { it.capabilityId == id } ?: UNKNOWN
        }
    }

}
