/*
 * Maps ACTIVE to On, INACTIVE to Off and UNKNOWN to Unknown.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.ScreenStat

internal fun NetworkStatus.toStat(): ScreenStat {

    // The when is an expression with no else branch, so a new NetworkStatus case will not compile
    // until it is mapped here.
    return when (this) {
        NetworkStatus.UNKNOWN  -> ScreenStat.Unknown
        NetworkStatus.ACTIVE   -> ScreenStat.On
        NetworkStatus.INACTIVE -> ScreenStat.Off
    }
}
