package com.zalrobex.weplansdk

/**
 * The KPI data of SnapshotType.SampleSnapshotType.
 */
interface SampleData : KpiData
