/*
 * Collects cell events from the scan detector while started and groups them by relationLinePlanId.
 * Each group keeps at most one event per cell id, stored with the cell count the subscription's
 * telephony repository reported when it arrived. start and stop both clear the map; start attaches
 * the listener and stop detaches it. removeCellsBefore prunes old events, and the largest group
 * feeds largestCellCount and medianCellCount.
 */
package com.zalrobex.weplansdk

import android.os.Build
import androidx.annotation.RequiresApi
import com.zalrobex.utils.date.WeplanDate
import org.nield.kotlinstatistics.median

/**
 * The pruning relies on removeIf, which Android offers from API 24.
 */
@RequiresApi(Build.VERSION_CODES.N)
internal class NeighbourCellTracker(
    eventDetectorProvider: EventDetectorProvider,
    repositoryProvider: SdkRepository
) {

    private val cellsByRelationPlanId = hashMapOf<Int, MutableList<DatedCellEvent>>()

    private val cellDataProvider: (SdkSubscription) -> TelephonyRepository =
        { repositoryProvider.getTelephonyRepositoryFor(it) }

    private val eventDetector = eventDetectorProvider.getScanDetector()
    private val listener by lazy {
        object : NamedSource<MultiSimEvent<CellInfoHolder>> {
            override fun emit(event: MultiSimEvent<CellInfoHolder>) {
                event.latestEvent.let { cellEvent ->
                    val relationLinePlanId = cellEvent.cellInfo.relationLinePlanId
                    // The count is read when the event arrives, so each stored event keeps the
                    // repository's cell total at that moment.
                    val cellCount = cellDataProvider(cellEvent.cellInfo).cells.size

                    // A first event for a plan id creates its list; later events with a cell id
                    // already in that list are dropped.
                    cellsByRelationPlanId[relationLinePlanId].let { list ->
                        if (list != null) {
                            // Only add unique(by cellId) cellEvents
                            if (list.none { it.cellIdentity.cellIdentity.cellId == cellEvent.cellIdentity.cellId }) {
                                list.add(DatedCellEvent(cellEvent, cellCount))
                            }
                        } else {
                            cellsByRelationPlanId[relationLinePlanId] = mutableListOf(
                                DatedCellEvent(cellEvent, cellCount)
                            )
                        }
                    }
                }
            }

            override fun notifyError(error: SdkError) = Unit
            override fun getName(): String? = null
        }
    }

    fun start() {
        cellsByRelationPlanId.clear()
        eventDetector.attachListener(listener)
    }

    fun stop() {
        eventDetector.detachListener(listener)
        cellsByRelationPlanId.clear()
    }

    fun removeCellsBefore(sinceDate: WeplanDate) {
        removeExpiredCells(cellsByRelationPlanId, sinceDate)
    }

    private fun removeExpiredCells(cells: Map<Int, MutableList<DatedCellEvent>>, date: WeplanDate) {
        cells.values.forEach {
            // Lists emptied by pruning stay in the map as zero-size groups.
            it.removeIf { datedEvent -> datedEvent.cellIdentity.getDate().isBefore(date) }
        }
    }

    /**
     * Median of the counts recorded in the largest group; stored counts 3, 5 and 9 give 5.0.
     */
    val medianCellCount: Double get() = largestCellList.map { it.size }.median()

    val largestCellCount: Int get() = largestCellList.size

    /**
     * Ties go to whichever list the HashMap yields first; an empty map gives an empty list, so
     * largestCellCount is 0.
     */
    private val largestCellList: List<DatedCellEvent> get() =
        cellsByRelationPlanId.values.maxByOrNull { it.size } ?: listOf()

    // Cell event together with the number of cells seen when it was received
    private class DatedCellEvent(val cellIdentity: CellInfoHolder, val size: Int)
}
