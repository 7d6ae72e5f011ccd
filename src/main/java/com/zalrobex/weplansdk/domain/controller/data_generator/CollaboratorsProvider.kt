/*
 * Exposes, as read-only properties, a listener manager, many data generators, KPIs, aggregation
 * and sync policies and an app killer, plus one token refresh call. Implementations decide how
 * each instance is built and how long it lives, and consumers only read them.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.controller.Killer
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.listener.SdkListenerManager

interface CollaboratorsProvider {

    val listenerManager: SdkListenerManager

    /**
     * Every generator is typed only as DataGenerator, so callers handle each event source through
     * the same callback list without knowing its concrete class.
     */
    val networkDataGenerator: DataGenerator
    val batteryDataGenerator: DataGenerator
    val locationDataGenerator: DataGenerator
    val wifiDataGenerator: DataGenerator
    val connectivityDataGenerator: DataGenerator
    val dataActivityDataGenerator: DataGenerator
    val cellInfoDataGenerator: DataGenerator
    val coverageDataGenerator: DataGenerator
    val networkCoverageDataGenerator: DataGenerator
    val simDataGenerator: DataGenerator
    val tetheringDataGenerator: DataGenerator
    val screenOnDataGenerator: DataGenerator
    val screenOffDataGenerator: DataGenerator
    val powerOnDataGenerator: DataGenerator
    val powerOffDataGenerator: DataGenerator
    val dataActionGenerator: DataGenerator
    val appsActionDataGenerator: DataGenerator
    val marketShareActionDataGenerator: DataGenerator
    val callDataGenerator: DataGenerator
    val cellDataSentEventDataGenerator: DataGenerator
    val userRegisteredDataGenerator: DataGenerator
    /**
     * Backticks let this name start with a digit, which a plain Kotlin identifier cannot.
     */
    val `30MinutesAfterRegisteringDataGenerator`: DataGenerator

    val wifiProviderKpi: Kpi
    val cellDataKpi: Kpi
    val appCellTrafficKpi: Kpi
    val appThroughputKpi: Kpi
    val appUsageKpi: Kpi
    val appConsumptionKpi: Kpi
    val marketShareKpi: Kpi
    val callKpi: Kpi
    val registerUserKpiAction: Kpi
    val versionsKpi: Kpi
    val heartbeatKpi: Kpi
    val batteryKpi: Kpi

    /**
     * Each of these policies keeps the default limits of 100 and 5 and the six-hour send
     * granularity unless its implementation overrides them.
     */
    val dailyDataAggregatorPolicy: DataAggregationPolicy
    val hourlyDataAggregatorPolicy: DataAggregationPolicy
    val defaultDataAggregatorPolicy: DataAggregationPolicy

    val appKiller: Killer

    val remoteSyncPolicy: SyncPolicy
    val anySyncPolicy: SyncPolicy
    val defaultSyncPolicy: SyncPolicy
    val newSimSyncPolicy: SyncPolicy
    val simRecordSyncPolicy: SyncPolicy
    val first12HoursSyncPolicy: SyncPolicy
    val wifiSyncPolicy: SyncPolicy

    val simSync: Kpi
    val simRecordSync: Kpi
    val remoteSettingsUpdater: Kpi

    /**
     * Takes a continuation to run after the refresh; whether it runs on failure, and on which
     * thread, depends on the implementation.
     */
    fun refreshToken(doAfter: () -> Unit): Unit
}
