package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.user.domain.user.info.UserInfoRepository

class UserInfoRepositoryFactory2 {

    companion object {
        /**
         * Each call builds a new repository over a new UserInfoDataSource.
         */
        fun create(context: Context): UserInfoRepository {
            return DataSourceUserInfoRepository(
                userInfoRepository = UserInfoDataSource(context)
            )
        }
    }
}
