/*
 * Reads and removes AccessToken rows through the DAO inherited from DaoAccessor, serving as the
 * TokenHolder for access tokens. A read returns the row with the largest id_account_info, and an
 * SQL error during the read is logged and turned into null.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.user.model.AccessToken
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

class AccessTokenRepository(context: Context)
    : DaoAccessor<AccessToken>(
    context,
    AccessToken::class.java),
    TokenHolder<AccessToken> {

    override fun setToken(token: AccessToken) {
        getDao().delete(token)
    }

    override fun get(): AccessToken? {
        return try {
            // Sorting id_account_info in descending order and taking the first row gives the
            // highest id, or null when the table has no rows.
            getDao()
                    .queryBuilder()
                    .orderBy("id_account_info", false)
                    .queryForFirst()
        } catch (e: SQLException) {
            Logger.Log.error(e, "Error getting CellData")
            null
        }
    }
}
