/*
 * Stores and looks up configurations by Wi-Fi BSSID through an ORM DAO over WifiProviderEntity
 * rows. Lookups and deletions log SQL errors instead of throwing, so callers get null or nothing.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.WifiProviderEntity
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

class WifiProviderRepository(context: Context): OrmDao<WifiProviderEntity>(context,
    WifiProviderEntity::class.java) {
    fun findByBssid(bssid: String): BootstrapConfig? {
        var result: BootstrapConfig? = null
        try {
            val queryBuilder = dao.queryBuilder()
            // Descending _id order makes queryForFirst return the matching row with the highest
            // _id when a BSSID has several rows.
            queryBuilder.orderBy("_id", false)
            val where = queryBuilder.where()
            where.eq("wifi_bssid", bssid)
            result = where.queryForFirst()
        } catch (e: SQLException) {
            // On failure result stays null.
            Logger.Log.error(e, "Error getting $entityClass")
        }
        return result
    }

    fun insert(data: BootstrapConfig) {
        save(WifiProviderEntity().invoke(data))
    }

    fun deleteExpired() {
        try {
            dao.deleteBuilder().delete()
        } catch (e: SQLException) {
            Logger.Log.error(e, "Error in deleteExpired")
        }
    }


}
