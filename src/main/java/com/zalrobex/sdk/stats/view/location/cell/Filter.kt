/*
 * Filter contract: items are tested with isValid, and registered listeners are told when the
 * criteria change.
 */
package com.zalrobex.sdk.stats.view.location.cell

interface Filter<MODEL> {
    fun addFilterChangeListener(listener: FilterChangeListener)
    fun removeFilterChangeListener(listener: FilterChangeListener)
    fun isValid(locationCellFilter: MODEL): Boolean
    interface FilterChangeListener {
        fun onFilterUpdated()
    }
}
