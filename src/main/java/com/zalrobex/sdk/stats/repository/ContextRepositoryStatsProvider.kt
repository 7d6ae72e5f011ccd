/*
 * Supplies the stats repositories that RepositoryStatsProvider requires, building each one from
 * the given Context through its own factory. Every repository sits behind a Kotlin lazy delegate,
 * so nothing is created until its override property is first read, and later reads return that
 * same object. RepositoryStatsProviderSingleton constructs this class with the application
 * context.
 */
package com.zalrobex.sdk.stats.repository

import android.content.Context

import com.zalrobex.sdk.stats.domain.RepositoryStatsProvider
import com.zalrobex.sdk.stats.repository.call.CallStatRepositoryFactory
import com.zalrobex.sdk.stats.repository.cell.NetworkCellStatRepositoryFactory
import com.zalrobex.sdk.stats.repository.coverage.CoverageTimeRepositoryFactory
import com.zalrobex.sdk.stats.repository.indoor.IndoorStatRepositoryFactory
import com.zalrobex.sdk.stats.repository.location.cell.LocationCellStatRepositoryFactory
import com.zalrobex.sdk.stats.repository.network.devices.NetworkDevicesStatRepositoryFactory
import com.zalrobex.sdk.stats.repository.ping.PingStatRepositoryFactory
import com.zalrobex.sdk.stats.repository.service.SdkLifeStatRepositoryFactory
import com.zalrobex.sdk.stats.repository.throughput.AppThroughputStatRepositoryFactory
import com.zalrobex.sdk.stats.repository.throughput.GlobalThroughputStatRepositoryFactory

/**
 * The context is captured by the lazy initializers below and kept for the life of this object,
 * because any repository may still be created on a later access.
 */
class ContextRepositoryStatsProvider(context: Context): RepositoryStatsProvider {

    /**
     * Kotlin's lazy uses its synchronized mode by default, so concurrent first reads still build
     * the global throughput repository only once.
     */
    private val globalThroughputRepo by lazy {
        GlobalThroughputStatRepositoryFactory.create(
            context
        )
    }
    private val appThroughputRepo by lazy { AppThroughputStatRepositoryFactory.create(context) }
    /**
     * Comes from the same factory as appThroughputRepo but through createLegacy, and is exposed
     * separately as legacyAppThroughputStatRepository.
     */
    private val legacyAppThroughputRepo by lazy {
        AppThroughputStatRepositoryFactory.createLegacy(
            context
        )
    }
    private val coverageTimeStatsRepo by lazy { CoverageTimeRepositoryFactory.create(context) }
    private val pingRepo by lazy { PingStatRepositoryFactory.create(context) }
    private val callRepo by lazy { CallStatRepositoryFactory.create(context) }
    private val networkCellRepo by lazy { NetworkCellStatRepositoryFactory.create(context) }
    private val sdkLifeStatRepo by lazy { SdkLifeStatRepositoryFactory.create(context) }
    private val indoorRepo by lazy { IndoorStatRepositoryFactory.create(context) }
    private val networkDevicesStatRepo by lazy { NetworkDevicesStatRepositoryFactory.create(context) }
    private val locationCellStatRepo by lazy { LocationCellStatRepositoryFactory.create(context) }

    /**
     * Each override is a getter over its lazy field, so the first read of the property is what
     * triggers the factory call.
     */
    override val globalThroughputStatRepository get() =
        globalThroughputRepo

    override val appThroughputStatRepository get() =
        appThroughputRepo

    override val legacyAppThroughputStatRepository get() =
        legacyAppThroughputRepo

    override val coverageTimeStatRepository get() =
        coverageTimeStatsRepo

    override val pingStatsRepository get() =
        pingRepo

    override val callStatsRepository get() =
        callRepo

    override val networkCellStatsRepository get() =
        networkCellRepo

    override val sdkLifeStatRepository get() =
        sdkLifeStatRepo

    override val indoorStatsRepository get() =
        indoorRepo

    override val networkDevicesStatsRepository get() =
        networkDevicesStatRepo

    override val locationCellStatsRepository get() =
        locationCellStatRepo
}
