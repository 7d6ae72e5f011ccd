package com.zalrobex.weplansdk

/**
 * An IP range and the internet provider that owns it.
 */
interface IpRange {
    val rangeStart: String
    val rangeEnd: String
    val ispName: String?
    val remoteId: Int
}
