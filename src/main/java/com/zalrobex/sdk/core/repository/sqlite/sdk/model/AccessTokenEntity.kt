/*
 * Maps an access_token row through ORMLite annotations and exposes it as TokenInfo. The ORM fills
 * the fields. The only mutator is invoke, which attaches the owning AccountInfoEntity and returns
 * the same instance so the call can be chained. Expiry is kept as raw milliseconds and wrapped in
 * a new WeplanDate on each read.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.TokenInfo
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "access_token")
@Deprecated("Not used anymore")
internal class AccessTokenEntity : TokenInfo,
    (AccountInfoEntity) -> AccessTokenEntity {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "token")
    private var token: String? = null

    @DatabaseField(columnName = "refresh_token")
    private var refreshToken: String? = null
    override fun getRefreshToken(): String? = refreshToken

    @DatabaseField(columnName = "type")
    private var type: String? = null

    @DatabaseField(columnName = "expire_time")
    private var expireTimeInMillis: Long = 0L

    /**
     * The foreign key column is declared not null, so an account should be attached through invoke
     * before the row is inserted.
     */
    @DatabaseField(columnName = "id_account_info", foreign = true, canBeNull = false)
    private var accountInfo: AccountInfoEntity? = null

    /**
     * A row whose expiry was never set yields a WeplanDate built from 0 milliseconds.
     */
    override fun getExpireTime(): WeplanDate {
        return WeplanDate(expireTimeInMillis)
    }

    override fun invoke(accountInfo: AccountInfoEntity): AccessTokenEntity {
        this.accountInfo = accountInfo
        return this
    }
}
