/*
 * Stores SDK configuration built from client credentials in a local table through the ORM DAO.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SdkConfigEntity

class SdkConfigRepository(context: Context) : OrmDao<SdkConfigEntity>(
    context,
    SdkConfigEntity::class.java
), SdkConfigDataSource<SdkConfigEntity> {

    override fun saveConfig(config: ClientCredentials) {
        // Builds a fresh entity from the credentials and saves it; nothing is read from storage
        // first.
        save(fetchConfig(config))
    }

    /**
     * Creates a new entity from the credentials without querying the table.
     */
    override fun fetchConfig(config: ClientCredentials): SdkConfigEntity =
        SdkConfigEntity().invoke(config)

    /**
     * Returns the first stored row, or null when the table is empty.
     */
    override fun get(): SdkConfigEntity? = dao.queryBuilder().queryForFirst()
}
