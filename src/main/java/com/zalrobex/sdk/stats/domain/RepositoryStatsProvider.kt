/*
 * Routes statistic records to their storage. Implementers supply one typed repository per
 * statistic kind, and the lookup logic lives here as default methods. get maps a Class to the
 * matching repository. getByData first resolves a record's Class through getClazz and then calls
 * get. Both lookups return null for kinds they do not handle, so callers must be ready for a
 * missing repository.
 */
package com.zalrobex.sdk.stats.domain

import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.call.CallStatsRepository
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStatRepository
import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStatRepository
import com.zalrobex.sdk.stats.domain.data.AppDataUsageStat
import com.zalrobex.sdk.stats.domain.data.GlobalDataUsageStat
import com.zalrobex.sdk.stats.domain.indoor.IndoorStat
import com.zalrobex.sdk.stats.domain.indoor.IndoorStatsRepository
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStatsRepository
import com.zalrobex.sdk.stats.domain.log.SdkLog
import com.zalrobex.sdk.stats.domain.model.SimServiceStateStat
import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStat
import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStatsRepository
import com.zalrobex.sdk.stats.domain.ping.PingStat
import com.zalrobex.sdk.stats.domain.ping.PingStatsRepository
import com.zalrobex.sdk.stats.domain.service.SdkLifeStat
import com.zalrobex.sdk.stats.domain.service.SdkLifeStatRepository
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStatRepository
import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStatRepository
import com.zalrobex.sdk.stats.domain.throughput.LegacyAppThroughputStat

interface RepositoryStatsProvider {

    val appThroughputStatRepository: AppThroughputStatRepository<AppThroughputStat>
    val coverageTimeStatRepository: CoverageTimeStatRepository<CoverageTimeStat>
    val globalThroughputStatRepository: GlobalThroughputStatRepository<GlobalThroughputStat>
    val locationCellStatsRepository: LocationCellStatsRepository<LocationCellStat>
    /**
     * Has the same declared type as appThroughputStatRepository, but get returns this one for
     * LegacyAppThroughputStat requests instead.
     */
    val legacyAppThroughputStatRepository: AppThroughputStatRepository<AppThroughputStat>
    val pingStatsRepository: PingStatsRepository<PingStat>
    val sdkLifeStatRepository: SdkLifeStatRepository<SdkLifeStat>
    val callStatsRepository: CallStatsRepository<CallStat>
    val networkCellStatsRepository: NetworkCellStatRepository<NetworkCellStat>
    val indoorStatsRepository: IndoorStatsRepository<IndoorStat>
    val networkDevicesStatsRepository: NetworkDevicesStatsRepository<NetworkDevicesStat>

    /**
     * Compares clazz by equality, so only a class listed exactly here matches, and any subclass or
     * unlisted type gets null. The result is cast without a runtime check of T and R, because
     * generics are erased. The caller must therefore pick type arguments that fit the repository
     * returned for that class.
     */
    operator fun <T, R: T> get(clazz: Class<T>): StatRepository<T, R>? {
        return when (clazz) {
            LegacyAppThroughputStat::class.java -> legacyAppThroughputStatRepository
            AppThroughputStat::class.java -> appThroughputStatRepository
            GlobalThroughputStat::class.java -> globalThroughputStatRepository
            CoverageTimeStat::class.java -> coverageTimeStatRepository
            LocationCellStat::class.java -> locationCellStatsRepository
            PingStat::class.java -> pingStatsRepository
            SdkLifeStat::class.java -> sdkLifeStatRepository
            CallStat::class.java -> callStatsRepository
            NetworkCellStat::class.java -> networkCellStatsRepository
            IndoorStat::class.java -> indoorStatsRepository
            NetworkDevicesStat::class.java -> networkDevicesStatsRepository
            else -> null
        } as StatRepository<T, R>?
    }

    /**
     * Returns null when getClazz knows no class for data. It also returns null when getClazz
     * returns a class that get has no branch for: AppDataUsageStat, GlobalDataUsageStat, SdkLog
     * and SimServiceStateStat. Example: a PingStat record resolves to PingStat::class.java and so
     * to pingStatsRepository.
     */
    fun getByData(data: Any): StatRepository<Any, Any>? {
        val clazz: Class<Any>? = getClazz(data)
        return clazz?.let {
            get(clazz)
        }
    }

    companion object {

        /**
         * Tests the runtime type with is checks in the listed order and returns the first match. A
         * record that is an instance of several listed types therefore gets the earliest one, and
         * LegacyAppThroughputStat is tested ahead of AppThroughputStat. The Class is widened to
         * Class<Any> so getByData can pass it to get.
         */
        fun getClazz(data: Any): Class<Any>? {
            return when (data) {
                is LegacyAppThroughputStat -> LegacyAppThroughputStat::class.java as Class<Any>
                is AppThroughputStat -> AppThroughputStat::class.java as Class<Any>
                is GlobalThroughputStat -> GlobalThroughputStat::class.java as Class<Any>
                is CoverageTimeStat -> CoverageTimeStat::class.java as Class<Any>
                is LocationCellStat -> LocationCellStat::class.java as Class<Any>
                is PingStat -> PingStat::class.java as Class<Any>
                is SdkLifeStat -> SdkLifeStat::class.java as Class<Any>
                is CallStat -> CallStat::class.java as Class<Any>
                is NetworkCellStat -> NetworkCellStat::class.java as Class<Any>
                is IndoorStat -> IndoorStat::class.java as Class<Any>
                is AppDataUsageStat -> AppDataUsageStat::class.java as Class<Any>
                is GlobalDataUsageStat -> GlobalDataUsageStat::class.java as Class<Any>
                is NetworkDevicesStat -> NetworkDevicesStat::class.java as Class<Any>
                is SdkLog -> SdkLog::class.java as Class<Any>
                is SimServiceStateStat -> SimServiceStateStat::class.java as Class<Any>
                else -> null
            }
        }
    }
}
