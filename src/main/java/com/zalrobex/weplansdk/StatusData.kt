package com.zalrobex.weplansdk

/**
 * The KPI data of SnapshotType.StatusSnapshotType.
 */
interface StatusData : KpiData
