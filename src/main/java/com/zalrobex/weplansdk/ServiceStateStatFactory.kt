/*
 * Adapts a multi-SIM cell status event into a service-state stat by wrapping it.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.event.MultiSimEventStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat

fun MultiSimEvent<CellStatusSource>.toServiceStateStat(): MultiSimEventStat<ServiceStateStat> {
    return MultiSimServiceStateStat(this)
}
