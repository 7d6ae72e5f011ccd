package com.zalrobex.weplansdk

/**
 * The battery KPI's repository: battery snapshots in, battery status aggregations out.
 */
interface WorkerSource : CrudRepository<CellSnapshot, PlanCellSnapshot>
