/*
 * Reads installed apps filtered by install type, either as a list or as a map keyed by an Int, and
 * records when data was last sent on top of the sendable contract.
 */
package com.zalrobex.weplansdk.domain.data.marketshare.repository

import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository

interface MarketShareRepository: SendableRepository {
    fun getAppsInstalled(types: List<AppMarketShareReadable.InstallType>): List<AppMarketShareReadable>

    fun getAppsInstalledMap(types: List<AppMarketShareReadable.InstallType>): Map<Int, AppMarketShareReadable>

    fun updateLastSendData()
}
