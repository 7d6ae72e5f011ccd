/*
 * Picks the session settings profile that applies to a connection. A Wi-Fi connection always gets
 * the Wi-Fi profile, whatever the telephony network. Otherwise the network's coverage chooses the
 * 2G, 3G, 4G or 5G profile, and every other coverage gives null. The default get method forwards
 * to ProfileResolver's extension, so implementers only supply the five profile getters.
 */
package com.zalrobex.weplansdk

interface ProfileProvider {
    fun getProfileWifi(): SessionSettings?
    fun getProfile2G(): SessionSettings?
    fun getProfile3G(): SessionSettings?
    fun getProfile4G(): SessionSettings?
    fun getProfile5G(): SessionSettings?
    fun get(connection: ConnectivityType, network: TelephonyNetworkType): SessionSettings? = with(ProfileResolver) { getProfileFor(connection, network) }

    object ProfileResolver {
        /**
         * The when is used as a value over an enum, so it must cover every CoverageType. A new
         * coverage value will not compile until it is placed in a branch.
         */
        fun ProfileProvider.getProfileFor(connection: ConnectivityType, network: TelephonyNetworkType): SessionSettings? {
            return if (connection == ConnectivityType.WIFI) {
                getProfileWifi()
            } else {
                when (network.coverage) {
                    CoverageType.COVERAGE_2G -> getProfile2G()
                    CoverageType.COVERAGE_3G -> getProfile3G()
                    CoverageType.COVERAGE_4G -> getProfile4G()
                    CoverageType.COVERAGE_5G -> getProfile5G()
                    // No profile applies to these coverage states, so callers must handle a null
                    // result.
                    CoverageType.COVERAGE_ON_UNKNOWN,
                    CoverageType.COVERAGE_UNKNOWN,
                    CoverageType.COVERAGE_SIM_UNAVAILABLE,
                    CoverageType.COVERAGE_OFF,
                    CoverageType.COVERAGE_NULL,
                    CoverageType.COVERAGE_LIMITED -> null
                }
            }
        }
    }
}
