/*
 * Builds the SDK life stat repository on the Room-backed data source, so callers need only a
 * Context.
 */
package com.zalrobex.sdk.stats.repository.service

import android.content.Context
import com.zalrobex.sdk.stats.domain.service.SdkLifeStat
import com.zalrobex.sdk.stats.domain.service.SdkLifeStatRepository
import com.zalrobex.sdk.stats.repository.database.datasource.SdkLifeDataSourceRoom

class SdkLifeStatRepositoryFactory {
    companion object {
        /**
         * Each call constructs a new repository and a new data source.
         */
        fun create(context: Context): SdkLifeStatRepository<SdkLifeStat> {
            return DefaultSdkLifeStatRepository(SdkLifeDataSourceRoom(context))
        }
    }
}
