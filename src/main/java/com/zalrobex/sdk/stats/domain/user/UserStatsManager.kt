/*
 * Global holder for a supplier of the current AccountData; it returns FakeExtraData until init
 * installs another supplier, and each read calls the supplier again.
 */
package com.zalrobex.sdk.stats.domain.user

object UserStatsManager {

    private var getCurrentExtraDataNow: () -> AccountData = { AccountData.FakeExtraData }

    fun getCurrentExtraData(): AccountData {
        return getCurrentExtraDataNow.invoke()
    }

    fun init(getCurrentExtraData: () -> AccountData) {
        getCurrentExtraDataNow = getCurrentExtraData
    }

}
