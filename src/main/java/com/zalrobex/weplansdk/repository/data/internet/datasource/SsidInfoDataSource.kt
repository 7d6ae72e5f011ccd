/*
 * Declares SSID lookup and expired-entry purging for stored SSID records.
 */
package com.zalrobex.weplansdk.repository.data.internet.datasource

interface SsidInfoDataSource<SsidInfoReadable> {
    fun getBySsidName(ssid: String): SsidInfoReadable?
    fun deleteExpired()
}
