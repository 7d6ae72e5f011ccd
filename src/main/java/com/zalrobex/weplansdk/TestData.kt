package com.zalrobex.weplansdk

/**
 * The KPI data of SnapshotType.TestSnapshotType.
 */
interface TestData : KpiData
