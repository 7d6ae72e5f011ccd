package com.zalrobex.sdk.stats.view

interface SectionItem<HEADER, ITEM> {
    fun getSectionHeader(): HEADER?
    fun hasHeader() = getSectionHeader() != null
    fun getSectionItems(): List<ITEM>
}
