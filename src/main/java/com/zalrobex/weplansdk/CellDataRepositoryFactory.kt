/*
 * Builds a SqlDataRepository of CellDataEntity rows, backed by a SqlDatabaseHelper opened on the
 * given context.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.CellDataEntity

class CellDataRepositoryFactory {

    companion object {
        fun createCellDataRepository(context: Context): SqlDataRepository<CellDataEntity> {
            return SqlDataRepository(
                SqlDatabaseHelper(context)
            )
        }
    }
}
