package com.zalrobex.sdk.stats.repository.sdk

import com.zalrobex.sdk.stats.repository.sdk.cell.CellStatRepository

/**
 * Gives access to one CellStatRepository; implementations decide how it is built.
 */
interface SdkRepositoryProvider {

    val cellStatRepository: CellStatRepository

}
