/*
 * Builds a device status collector from connection, memory, power, CPU, storage, screen and
 * running-process sources.
 */
package com.zalrobex.weplansdk

import android.content.Context

object StatsCollectorFactory {

    fun createCollector(context: Context): AsyncStatusProvider {

        // The connection provider comes from the repository provider. Every other source below is
        // created anew on each call.
        val connectionProvider = context.getRepositoryProvider().connectionProvider

        val powerRepository: PowerRepository = PowerRepository(context)

        val memoryDataSource: StatusProvider<MemoryStatus> = MemoryDataSource(context)
        val cpuDataSource: StatusProvider<CpuStatus> = CpuDataSource()

        val storageDataSource: StatusProvider<StorageStatus> = StorageDataSource(context)
        val screenDataSource: StatusProvider<ScreenStatus> = ScreenDataSource(context)
        val processDetector = RunningProcessDetector(context)

        // The sources are passed in the order DeviceStatusProvider's constructor expects.
        return DeviceStatusProvider(
            connectionProvider,
            memoryDataSource,
            powerRepository,
            cpuDataSource,
            storageDataSource,
            screenDataSource,
            processDetector
        )
    }
}
