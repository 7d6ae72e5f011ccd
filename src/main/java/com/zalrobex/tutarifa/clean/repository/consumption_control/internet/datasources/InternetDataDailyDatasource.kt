/*
 * Declares the storage contract for per-day internet consumption records. It is generic over the
 * stored record type and the updatable type that lookups return. Callers fetch or build a record
 * with getConsumption, change it, and write it back with update. Unsent records are read by time
 * range and later flagged through markDataAsSent, while the filtered and grouped reads select
 * stored rows by connection or network type codes.
 */
package com.zalrobex.tutarifa.clean.repository.consumption_control.internet.datasources

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.InternetUpdatable
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model.InternetDataDaily
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model.SqliteInternetDataDailyGroup

interface InternetDataDailyDatasource<INTERNET_DATA: BilledInternetDataReadable, UPDATE: InternetUpdatable> {
    /**
     * Returns the record for this exact instant, connection and network type. The SQLite
     * implementation builds a new one when none is stored.
     */
    fun getConsumption(datetime: Long, connectionType: ConnectionStat, networkType: NetworkStat): UPDATE
    fun update(internetDataDaily: INTERNET_DATA)
    fun getUnsent(startMillis: Long, endMillis: Long): List<INTERNET_DATA>
    fun isEmpty(): Boolean
    fun markDataAsSent(idList: List<Int>)
    /**
     * Accepts any type that is both readable and updatable, so records from another source can be
     * stored without the caller converting them first.
     */
    fun <DATA> saveDataBatch(data: List<DATA>) where DATA: BilledInternetDataReadable, DATA: InternetUpdatable
    fun deleteByConnectionType(connectionTypes: List<Int>, startMillis: Long, endMillis: Long)
    fun getConsumptionByConnection(connectionTypes: List<Int>, startMillis: Long, endMillis: Long): List<INTERNET_DATA>
    fun getConsumptionByNetwork(networkTypes: List<Int>, startMillis: Long, endMillis: Long): List<INTERNET_DATA>
    fun getGroupedByNetworkType(connectionTypes: List<Int>, startMillis: Long, endMillis: Long): List<SqliteInternetDataDailyGroup>
    fun getGroupedByNetworkTypeAndDay(connectionTypes: List<Int>, startMillis: Long, endMillis: Long): List<SqliteInternetDataDailyGroup>
    fun getOldestData(): InternetDataDaily?
    fun getDataWeightedAverageInMB(connectionType: ConnectionStat, timeInMillis: Long, minimumDays: Int): Long
}
