package com.zalrobex.weplansdk

/**
 * The battery KPI's repository: battery snapshots in, battery status aggregations out.
 */
interface BatterySnapshotRepository : CrudRepository<CellSnapshot, PlanCellSnapshot>
