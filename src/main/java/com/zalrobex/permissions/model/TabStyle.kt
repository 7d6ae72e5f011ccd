package com.zalrobex.permissions.model

/**
 * Tab style
 *
 * @param iconResourceId Drawable ID of the icon of tha Tab
 * @param backgroundColor Color of the icon background
 * @param iconColor Color of the icon
 * @param title Title of the Tab
 * @param description Description of the Tab
 */
data class TabStyle(
    val iconResourceId: Int,
    val backgroundColor: Int,
    val iconColor: Int,
    val title: String,
    val description: String
)
