package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SdkConfigEntity

class SdkConfigRepository(context: Context) : OrmDao<SdkConfigEntity>(
    context,
    SdkConfigEntity::class.java
), ConfigHolder4<SdkConfigEntity> {

    /**
     * Turns the credentials into an entity first, then persists that entity.
     */
    override fun saveConfig(config: Credentials2) {
        save(fetchConfig(config))
    }

    override fun fetchConfig(config: Credentials2): SdkConfigEntity =
        SdkConfigEntity().invoke(config)

    /**
     * Null when no row is stored; otherwise the first row.
     */
    override fun get(): SdkConfigEntity? = dao.queryBuilder().queryForFirst()
}
