package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.user.domain.user.info.UserInfoRepository

class UserInfoRepositoryFactory2 {

    companion object {
        /**
         * Each call builds a new repository over a new UserInfoRepository2.
         */
        fun create(context: Context): UserInfoRepository {
            return DataSourceUserInfoRepository(
                datasource = UserInfoRepository2(context)
            )
        }
    }
}
