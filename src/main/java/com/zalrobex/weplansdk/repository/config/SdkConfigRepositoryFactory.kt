/*
 * Builds the SDK config repository by wrapping SQL config storage in EncryptedSdkConfigRepository,
 * which is given a Base64Cypher to apply to stored config.
 */
package com.zalrobex.weplansdk.repository.config

import android.content.Context
import com.zalrobex.weplansdk.domain.config.repository.SdkConfigRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlSdkConfigDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig
import com.zalrobex.weplansdk.utils.cryptography.Base64Cypher

class SdkConfigRepositoryFactory {

    companion object {

        /**
         * A new data source and cypher are built on every call.
         */
        fun create(context: Context): SdkConfigRepository<SdkConfig> {
            return EncryptedSdkConfigRepository(
                sdkConfigDataSource = SqlSdkConfigDataSource(context),
                cypher = Base64Cypher()
            )
        }
    }

}
