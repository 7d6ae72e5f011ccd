/*
 * Provides the cell stat repository, creating a CellStatRepositoryImpl from the context on first
 * access and returning that same instance on every later read.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.stats.repository.sdk.SdkRepositoryProvider
import com.zalrobex.sdk.stats.repository.sdk.cell.CellStatRepository

class CellStatRepositoryProvider(context: Context) : SdkRepositoryProvider {

    private val cellStatRepositoryLazy = lazy { CellStatRepositoryImpl(context) }

    private fun getCellRepository(): CellStatRepository = cellStatRepositoryLazy.value

    override val cellStatRepository: CellStatRepository
        get() = getCellRepository()
}
