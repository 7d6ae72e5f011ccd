/*
 * Keeps client key and secret in the sdk_config table, copied from another credentials object when
 * the instance is invoked.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.weplansdk.ClientCredentials
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "sdk_config")
class SdkConfigEntity: ClientCredentials, (ClientCredentials) -> SdkConfigEntity {

    override operator fun invoke(sdkConfigReadable: ClientCredentials): SdkConfigEntity {
        clientId = sdkConfigReadable.key
        clientSecret = sdkConfigReadable.secret
        return this
    }

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "client_id")
    private var clientId: String? = null

    @DatabaseField(columnName = "client_secret")
    private var clientSecret: String? = null

    /**
     * Null columns read as empty strings, so both getters return a non-null String even on a new
     * entity.
     */
    override fun getKey(): String = clientId ?: ""

    override fun getSecret(): String = clientSecret ?: ""

    /**
     * Completeness is judged by the shared validator, which is given this entity and so sees the
     * key and secret getters above.
     */
    override fun isValid(): Boolean = ClientCredentials.CredentialsValidator.isComplete(this)
}
