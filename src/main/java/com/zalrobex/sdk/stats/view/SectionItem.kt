/*
 * Pairs an optional section header with that section's items.
 */
package com.zalrobex.sdk.stats.view

interface SectionItem<HEADER, ITEM> {
    val sectionHeader: HEADER?
    fun hasHeader() = sectionHeader != null
    val sectionItems: List<ITEM>
}
