/*
 * Maps one row of the access_token table through ORMLite and exposes it as TokenInfo. Each token
 * row points at an AccountInfo row through a foreign key. Calling the instance as a function with
 * an account sets that link and returns the same object, so the call can be chained before the row
 * is saved.
 */
package com.zalrobex.sdk.core.repository.sqlite.user.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.TokenInfo
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "access_token")
class AccessToken: TokenInfo, (AccountInfo) -> AccessToken {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert=true, columnName = "_id")
    private var id: Int = 0

    @DatabaseField(columnName = "token")
    private var token: String? = null

    @DatabaseField(columnName = "type")
    private var type: String? = null

    @DatabaseField(columnName = "expire_time")
    private var expireTimeInMillis: Long = 0

    @DatabaseField(columnName = "refresh_token")
    private var refreshToken: String? = null
    override fun getRefreshToken(): String? = refreshToken

    /**
     * ORMLite stores only the account's id in this non-null column, so invoke must run before the
     * token is saved.
     */
    @DatabaseField(foreign = true, canBeNull = false, columnName = "id_account_info")
    private lateinit var accountInfo: AccountInfo

    override fun getExpireTime(): WeplanDate {
        return WeplanDate(expireTimeInMillis)
    }

    // Links this token to the account it belongs to
    override fun invoke(accountInfo: AccountInfo): AccessToken {
        this.accountInfo = accountInfo
        return this
    }
}
