/*
 * Refines a sensor-based activity guess with neighbour-cell statistics: only IN_VEHICLE is
 * re-checked, against a median and a largest cell count from a NeighbourCellTracker whose stale
 * cells are pruned first. The tracker exists only where neighbour-cell tracking is supported, and
 * startDetection and stopDetection drive it; elsewhere both figures are zero and the
 * MobilityIntervalSettings thresholds decide alone. The telephony repository is resolved lazily,
 * on first use.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.DetectedActivity.*

internal class CellMobilityInferer(
    eventDetectorProvider: EventDetectorProvider,
    repositoryProvider: SdkRepository
) {

    private val cellDataLazy = lazy {
        SdkRepository.SdkRepositoryHelper.getDefaultTelephonyRepository(repositoryProvider)
    }

    // Null where neighbour-cell tracking is unsupported; every hint helper below then returns zero
    // instead of a tracker figure.
    private val hintDetector = if (AndroidVersion.supportsNeighbourCellTracking()) {
        NeighbourCellTracker(eventDetectorProvider, repositoryProvider)
    } else null

    // Drops cells older than hintMaxTimeCellMinutes before reading the largest count, so only the
    // recent window counts; it is 0 without a tracker.
    @SuppressLint("NewApi")
    private fun countRecentCells(settings: MobilityIntervalSettings) = hintDetector?.let {
        it.removeCellsBefore(WeplanDateUtils.now().minusMinutes(settings.hintMaxTimeCellMinutes))
        it.largestCellCount
    } ?: 0

    private fun hasEnoughNeighboringCells(settings: MobilityIntervalSettings, density: Double) =
        density >= settings.hintNeighboringCellsMin

    private fun hasEnoughInVehicleCells(settings: MobilityIntervalSettings, cellCount: Int) = cellCount >= settings.hintCellsMinForInVehicle

    @SuppressLint("NewApi")
    private fun getCellDensity(settings: MobilityIntervalSettings) = hintDetector?.let {
        it.removeCellsBefore(WeplanDateUtils.now().minusMinutes(settings.hintMaxTimeCellMinutes))
        it.medianCellCount
    } ?: 0.toDouble()

    private fun isStillCellCount(settings: MobilityIntervalSettings, cellCount: Int): Boolean =
        cellCount <= settings.hintCellsMaxForStill

    private fun hasConcentratedCells(settings: MobilityIntervalSettings, cellCount: Int): Boolean =
        cellCount >= settings.hintConcentratedCellsMinForInVehicle

    fun inferMobility(
        sensorListInferredMobility: DetectedActivity,
        settings: MobilityIntervalSettings
    ): ActivityProvider {

        // Each read prunes again with its own current time, so each sees only the cells inside the
        // time window.
        val density = getCellDensity(settings)
        val largestCellCount = countRecentCells(settings)

        val finalMobility = when (sensorListInferredMobility) {
            IN_VEHICLE -> {

                // Example: with hintCellsMaxForStill 2, hintNeighboringCellsMin 3.0 and
                // hintConcentratedCellsMinForInVehicle 6, a largest count of 5 and a density of
                // 4.0 skip STILL and pass the density check. They then fall short of 6, which
                // gives WALKING.
                if (isStillCellCount(settings, largestCellCount)) {
                    if (getCellData().neighbours.isNotEmpty())
                        STILL
                    else // if cannot determine, return unknown
                        UNKNOWN
                } else if (hasEnoughNeighboringCells(settings, density)) {
                    if (hasConcentratedCells(settings, largestCellCount))
                        IN_VEHICLE
                    else
                        WALKING
                } else if (hasEnoughInVehicleCells(settings, largestCellCount))
                    IN_VEHICLE
                else
                    UNKNOWN
            }
            else -> sensorListInferredMobility
        }

        return InferredMobilityResult(finalMobility, largestCellCount, density)
    }

    @SuppressLint("NewApi")
    fun startDetection() {
        hintDetector?.start()
    }

    @SuppressLint("NewApi")
    fun stopDetection() {
        hintDetector?.stop()
    }

    private class InferredMobilityResult(
        private val mobility: DetectedActivity,
        cellCount: Int,
        density: Double
    ) : ActivityProvider {
        override fun getActivity(): DetectedActivity = mobility
    }

    fun getCellData(): TelephonyRepository = cellDataLazy.value
}
