package com.zalrobex.weplansdk

/**
 * The indoor KPI's repository: cellular snapshots in, indoor counters out, with the indoor
 * settings.
 */
interface IndoorKpiRepository : CrudRepository<CellularSnapshot, CounterSource>, IndoorKpiSettingsHolder
