/*
 * Builds a provider that loads the current cells from telephony and merges the first one with a
 * valid cell id into the stored cell identity samples. It then hands the caller's callback a
 * snapshot of those cells, the device info, the SIM list and the telephony config. getCellInfo
 * takes four repositories from the context and wraps them in CellInfoSource. addListener drives
 * the asynchronous load, and get waits for the value that the listener delivers.
 */
package com.zalrobex.weplansdk

import android.content.Context

object CellInfoProvider {

    fun getCellInfo(context: Context): SingleValueProvider {
        val telephonyRepository = SdkRepository.SdkRepositoryHelper
            .getDefaultTelephonyRepository(context.getRepositoryProvider())
        val cellIdentityRepository = context.getRepositoryProvider().getCellIdentitySampleRepository()
        val deviceRepository = SdkRepositoryFactory.createSource(context)
        val simRepository = context.getRepositoryProvider().getSimInfoRepository()

        return CellInfoSource(
            telephonyRepository,
            deviceRepository,
            cellIdentityRepository,
            simRepository
        )
    }

    /**
     * Only holds the repositories; nothing is read from them until addListener runs.
     */
    private class CellInfoSource(
        private val telephonyRepository: TelephonyRepository,
        private val deviceRepository: SdkInfoProvider,
        private val cellIdentityRepository: CellIdentitySampleRepository,
        private val simRepository: SimInfoRepository
    ) : SingleValueProvider {

        override fun addListener(callback: (SimInfoProvider) -> Unit) {
            telephonyRepository.loadCells { allCells ->

                val cell = allCells.firstOrNull { it.hasValidCellId() }?.cellIdentity

                // toMutableList gives a new list, so appending the current cell does not change
                // the repository's own list.
                val cells = cellIdentityRepository.get().toMutableList()

                // The current cell is added only when its cellId is not already stored. For
                // example, stored ids [1, 2] with current cell 3 give [1, 2, 3], and current cell
                // 2 leaves [1, 2]. With no valid cell, the stored list is used as it is.
                val cellList: MutableList<SdkCellIdentity> = if (cell == null) cells else {

                    if (cells.map { it.cellId }.contains(cell.cellId)) cells else {
                        cells.add(cell)
                        cells
                    }
                }

                // One entry per cell id, capped at 24
                val limitedCellList = cellList.associateBy { it.cellId }
                    .values.toList().limit(24)

                // The snapshot is built inside the loadCells callback, so device info, the SIM
                // list and config are read when the cells arrive, not when addListener was called.
                // In the deduplication above, associateBy keeps each id at the position where it
                // first appears but keeps the last sample with that id.
                CellInfoSnapshot(
                    limitedCellList,
                    deviceRepository.get(),
                    simRepository.simInfoList,
                    telephonyRepository.config
                ).run(callback)
            }
        }

        /**
         * Waits for the value that addListener delivers.
         */
        override fun get(): SimInfoProvider = super.get()

    }

    /**
     * A plain holder that returns the values given to its constructor.
     */
    private class CellInfoSnapshot(
        private val cells: List<SdkCellIdentity>,
        private val deviceInfo: DeviceSnapshotSource,
        private val simInfoList: List<SubscriptionSlotInfo>,
        private val netConnectionInfo: OperatorInfo) : SimInfoProvider {

        override fun getNetworkInfo(): OperatorInfo = netConnectionInfo

        override fun getNetworkState(): DeviceSnapshotSource = deviceInfo

        override fun getSimInfo() = simInfoList

        override fun getCells(): List<SdkCellIdentity> = cells

    }
}
