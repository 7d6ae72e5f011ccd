/*
 * Lists the coverage categories shown in the stats views, each paired with a readable label.
 */
package com.zalrobex.sdk.stats.view.coverage

enum class CoverageDetailed(val readableName: String) {
    Unknown("Unknown"),
    SimUnavailable("No Sim"),
    Null("Null"),
    Limited("Limited"),
    Off("Off"),
    Coverage2G("2G"),
    Coverage3G("3G"),
    Coverage4G("4G"),
    Coverage5GRestricted("5G Restricted"),
    Coverage5GAvailable("5G Available"),
    Coverage5GConnected("5G Connected")
}
