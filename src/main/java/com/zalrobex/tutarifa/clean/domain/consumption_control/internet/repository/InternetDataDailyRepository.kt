/*
 * Sets the storage contract for daily internet usage records of type INTERNET. It covers inserting
 * and updating records, tracking which records were sent, range queries over Long start/end
 * values, grouped summaries, deletion by connection type, and a weighted average. Implementations
 * also inherit batch saving from BatchSalvableRepository.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.tutarifa.clean.domain.BatchSalvableRepository
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.TimedInternetDataReadable
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model.SqliteInternetDataDailyGroup

interface InternetDataDailyRepository<INTERNET : TimedInternetDataReadable> : BatchSalvableRepository<INTERNET> {
    fun addConsumption(internetData: INTERNET)
    /**
     * hasBeenSent lets past records be stored already flagged as sent or unsent, unlike
     * addConsumption.
     */
    fun addHistoricConsumption(internetData: INTERNET, hasBeenSent: Boolean)
    fun updateConsumption(internetData: INTERNET)
    /**
     * markAsSent takes the same element type this query returns, so a fetched list can be passed
     * back once it has been sent.
     */
    fun getUnsentData(startDate: Long, endDate: Long) : List<INTERNET>
    fun getInternetDataByNetworkType(startDate: Long, endDate: Long, vararg networkType: NetworkStat) : List<INTERNET>
    /**
     * This query returns BilledInternetDataReadable whatever INTERNET is, so callers holding a
     * star-projected repository still get price and line-plan fields.
     */
    fun getInternetDataByConnectionType(startDate: Long, endDate: Long, vararg connectionType: ConnectionStat) : List<BilledInternetDataReadable>
    /**
     * The two grouped queries filter by connection type, despite their names, and return
     * SqliteInternetDataDailyGroup rows.
     */
    fun getGroupedByNetworkType(startDate: Long, endDate: Long, vararg type: ConnectionStat) : List<SqliteInternetDataDailyGroup>
    fun getGroupedByNetworkTypeAndDay(startDate: Long, endDate: Long, vararg type: ConnectionStat) : List<SqliteInternetDataDailyGroup>
    fun markAsSent(internetDataList: List<INTERNET>)
    fun deleteByConnectionType(startDate: Long, endDate: Long, vararg type: ConnectionStat)
    fun isEmpty(): Boolean
    /**
     * Argument order differs from the range queries: the connection type comes first, then
     * fromDate, then period.
     */
    fun getDataWeightedAverageInMB(networkType: ConnectionStat, fromDate: Long, period: Int): Long
}
