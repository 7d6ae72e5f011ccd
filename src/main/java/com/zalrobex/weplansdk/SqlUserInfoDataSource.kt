package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.database.user.UserDatabaseHelper
import com.zalrobex.sdk.core.repository.sqlite.user.model.UserInfoEntity
import com.zalrobex.user.domain.user.info.UserInfo
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.dao.RuntimeExceptionDao
import java.sql.SQLException

class SqlUserInfoDataSource(context: Context) : UserInfoHolder<UserInfoEntity> {

    private val dao: RuntimeExceptionDao<UserInfoEntity, *> =
        UserDatabaseHelper.getInstance(context).getRuntimeExceptionDao(UserInfoEntity::class.java)

    /**
     * Returns the first stored row, or null when the table is empty. A SQLException is logged and
     * also gives null.
     */
    override fun get(): UserInfoEntity? {
        return try {
            dao.queryBuilder().queryForFirst()
        } catch (e: SQLException) {
            Logger.error(e, "Error trying to get if data is empty")
            null
        }
    }

    override fun setData(data: UserInfoEntity) {
        // Inserts the row, or updates the existing row with the same id.
        dao.createOrUpdate(data)
    }

    override fun setUserInfo(userInfo: UserInfo) {
        // The domain UserInfo is turned into an entity before storing.
        dao.createOrUpdate(UserInfoEntity().invoke(userInfo))
    }

}
