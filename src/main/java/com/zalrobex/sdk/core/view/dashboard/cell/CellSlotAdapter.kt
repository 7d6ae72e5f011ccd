/*
 * Pager adapter that shows one CellStatusSlotView per SIM slot, with pages ordered by slot index.
 * updateEvents captures the slots, subscriptions and SIM states in a string key. When the key
 * changes, it rebuilds the slot list and every view; otherwise it only updates the view for the
 * latest event. The views live in slotViews, keyed by SimInfo, so the same objects receive carrier
 * aggregation updates and neighbour-cell refreshes.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.CellInfoSource
import com.zalrobex.weplansdk.CellStatusSource
import com.zalrobex.weplansdk.MultiSimEvent
import com.zalrobex.weplansdk.SimInfo

internal class CellSlotAdapter(private val context: Context) :
    PagerAdapter() {

    private fun createSlotView(): CellStatusSlotView = CellStatusSlotView(context)

    /**
     * Holds every view built by the last rebuild. instantiateItem expects an entry here for each
     * SimInfo in slots.
     */
    private val slotViews: MutableMap<SimInfo, CellStatusSlotView> = hashMapOf()
    private var slots: List<SimInfo> = arrayListOf()

    override fun instantiateItem(container: ViewGroup, position: Int): CellStatusSlotView {
        val slotView = slotViews[slots[position]]!!
        slotViews[slots[position]] = slotView
        container.addView(slotView)
        return slotView
    }

    fun updateCarrierAggregation(carrierAggregation: CellInfoSource) {
        slotViews.values.forEach {
            it.updateCarrierAggregation(carrierAggregation)
        }
    }

    fun refreshSignal() {
        slotViews.values.forEach {
            it.loadNeighbouringCells()
        }
    }

    /**
     * Events are sorted by slot index first, so the key does not depend on event order. For
     * example, slot 0 with subscription 5 contributes "0-5-", then its SIM state, then "_".
     */
    private fun buildKey(r: MultiSimEvent<CellStatusSource>): String {
        var res = ""
        r.events.sortedWith(
            CellEventComparator()
        ).map { it.getCellInfo() }.forEach { s ->
            res += s.slotIndex.toString() + "-" + s.subscriptionId + "-" + s.simState + "_"
        }
        return res
    }

    private var lastKey: String = ""
    fun updateEvents(multiSimEvent: MultiSimEvent<CellStatusSource>) {
        val events = multiSimEvent.events
        Logger.info("Update events: ${events.size} -> $count")
        val key = buildKey(multiSimEvent)
        // Any change in slots, subscriptions or SIM states discards all existing views and builds
        // fresh ones, each seeded with its own event.
        if (key != lastKey) {
            slots = events.map { it.getCellInfo() }.sortedWith(
                SimSlotComparator()
            )
            slotViews.clear()
            events.forEach {
                slotViews[it.getCellInfo()] = createSlotView().apply { updateSimSnapshot(it) }
            }
            lastKey = key
            notifyDataSetChanged()
        } else {
            // Same key: only the view matching the latest event's SimInfo is refreshed. If no view
            // matches, nothing happens.
            multiSimEvent.latestEvent.let {
                slotViews[it.getCellInfo()]?.updateSimSnapshot(it)
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int = slots.size

    /**
     * Titles are one-based: slotIndex 0 shows as "Slot 1", followed by the carrier name in
     * parentheses.
     */
    override fun getPageTitle(position: Int): CharSequence? =
        "Slot ${(slots[position].slotIndex + 1)} (${slots[position].carrierName})"

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Returning POSITION_NONE makes ViewPager drop and re-instantiate every page on
     * notifyDataSetChanged, so rebuilt views replace the old ones.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    /**
     * Orders events by the slotIndex of their cell info. The casts throw ClassCastException if the
     * comparator is applied to any other type.
     */
    class CellEventComparator<T : Any> : Comparator<T> {
        override fun compare(p1: T, p2: T): Int {
            p1 as CellStatusSource; p2 as CellStatusSource
            return compareValues(p1.getCellInfo().slotIndex, p2.getCellInfo().slotIndex)
        }
    }

    class SimSlotComparator<T : Any> : Comparator<T> {
        override fun compare(p1: T, p2: T): Int {
            p1 as SimInfo; p2 as SimInfo
            return compareValues(p1.slotIndex, p2.slotIndex)
        }
    }
}
