package com.zalrobex.weplansdk

/**
 * Launch counts and foreground time of the apps, by package name, as read from usage stats.
 */
interface AppTimeUsageRepository : TimeRangeRepository
