/*
 * Reads and prunes stored SSID records through the ORMLite DAO inherited from SqlBasicDataSource.
 * save converts a readable record with SsidInfo's invoke and hands it to saveRaw, getBySsidName
 * returns one matching row, and deleteExpired drops rows past their expiry. Database errors are
 * logged and swallowed, never rethrown.
 */
package com.zalrobex.weplansdk.repository.data.internet.datasource

import android.content.Context
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.Where
import java.sql.SQLException

class SqliteSsidInfoDataSource(context: Context) :
        SqlBasicDataSource<SsidInfoReadable, SsidInfo>(
        context = context,
        clazz = SsidInfo::class.java), SsidInfoDataSource<SsidInfo> {

    override fun save(data: SsidInfoReadable) {
        saveRaw(SsidInfo().invoke(data))
    }

    override fun getBySsidName(ssid: String): SsidInfo? {
        return try {
            // ORMLite's orderBy with false sorts _id descending, so when an SSID has several rows,
            // queryForFirst yields the matching row with the largest _id.
            val orderByCreatedAtColumns: QueryBuilder<SsidInfo, Int> = dao.queryBuilder().orderBy("_id", false)
            val where: Where<SsidInfo, Int> = orderByCreatedAtColumns.where()
            where.eq("wifi_ssid", ssid)
            where.queryForFirst()
        } catch (e: SQLException) {
            // A query error and a missing SSID both reach the caller as null.
            Logger.error(e, "Error getting $typeParameterClass")
            null
        }
    }

    override fun deleteExpired() {
        try {
            val deleteBuilder: DeleteBuilder<SsidInfo, Int> = dao.deleteBuilder()
            // lt is strict, so a row whose expires_at equals the current millis survives this
            // pass.
            deleteBuilder.where().lt("expires_at", WeplanDateUtils.nowMillis())
            deleteBuilder.delete()
        } catch (e: SQLException) {
            Logger.error(e, "Error in deleteExpired")
        }
    }
}
