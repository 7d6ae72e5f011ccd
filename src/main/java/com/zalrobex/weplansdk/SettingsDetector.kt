package com.zalrobex.weplansdk

/**
 * The detector of the current wifi provider data, which the consumption and throughput snapshots
 * read.
 */
interface SettingsDetector : EventDetector<BootstrapConfig>
