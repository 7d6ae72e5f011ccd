/*
 * Flattens wrapped KPI data lists into one list, keeping wrapper order, and caps a list at a
 * maximum length.
 */
package com.zalrobex.weplansdk

import kotlin.math.min

internal fun <T: KpiData, L: List<DataListWrapper<T>>> L.unwindSyncable(): List<T> {
    val json = this
    val list = mutableListOf<T>()
    json.forEach {
        list.addAll(it.dataList)
    }

    return list
}

internal fun <T> List<T>.limit(maxItems: Int): List<T> {
    return this.subList(0, min(maxItems, this.size))
}
