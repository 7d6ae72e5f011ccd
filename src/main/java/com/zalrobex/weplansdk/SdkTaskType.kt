package com.zalrobex.weplansdk

/**
 * The tasks the SDK can be asked to run now.
 */
enum class SdkTaskType {
    UpdateApps,
    MarketShare,
    DoActiveSnapshot,
    UpdateCellData
}
