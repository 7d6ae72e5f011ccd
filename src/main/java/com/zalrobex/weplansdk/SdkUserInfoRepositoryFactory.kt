package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.user.domain.user.info.UserInfoRepository

class SdkUserInfoRepositoryFactory {

    companion object {
        /**
         * Each call builds a new repository over a new SqlUserInfoDataSource.
         */
        fun create(context: Context): UserInfoRepository {
            return DataSourceUserInfoRepository(
                datasource = SqlUserInfoDataSource(context)
            )
        }
    }
}
