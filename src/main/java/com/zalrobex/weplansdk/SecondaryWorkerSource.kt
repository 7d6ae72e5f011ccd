package com.zalrobex.weplansdk

/**
 * The indoor KPI's repository: cellular snapshots in, indoor counters out, with the indoor
 * settings.
 */
interface SecondaryWorkerSource : CrudRepository<CellularSnapshot, CounterSource>, IndoorKpiSettingsHolder
