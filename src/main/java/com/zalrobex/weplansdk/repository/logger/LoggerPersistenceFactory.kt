/*
 * Supplies the logger persistence, always as a new SqlLogInfoDataSource built on the given
 * context.
 */
package com.zalrobex.weplansdk.repository.logger

import android.content.Context
import com.zalrobex.weplansdk.logger.PersistableLogger
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlLogInfoDataSource

class LoggerPersistenceFactory {

    companion object {
        fun get(context: Context): PersistableLogger {
            return SqlLogInfoDataSource(context)
        }
    }

}
