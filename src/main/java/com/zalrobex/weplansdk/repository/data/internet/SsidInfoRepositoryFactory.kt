/*
 * Builds an SsidInfoRepository backed by an SQLite source and preferences taken from the given
 * context. The predicate passed in decides whether checkBySsid may call the API.
 */
package com.zalrobex.weplansdk.repository.data.internet

import android.content.Context
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.repository.SsidInfoRepository
import com.zalrobex.weplansdk.repository.data.internet.datasource.SqliteSsidInfoDataSource
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory

class SsidInfoRepositoryFactory {

    companion object {
        fun get(
            context: Context,
            sdkDataApiCalls: SdkDataApiCalls,
            isValidExtraData: () -> Boolean,
            listener: SsidInfoDataRepository.SsidInfoListener = NoOpSsidInfoListener()
            ): SsidInfoRepository {

            return SsidInfoDataRepository(
                SqliteSsidInfoDataSource(context),
                sdkDataApiCalls,
                listener,
                PreferenceFactory.get(context),
                isValidExtraData
            )
        }
    }

    /**
     * Receives the notification for each successful provider fetch and does nothing with it.
     */
    private class NoOpSsidInfoListener: SsidInfoDataRepository.SsidInfoListener {
        override fun onNewSsidSaved(ssidInfo: SsidInfoReadable?) {}
    }
}
