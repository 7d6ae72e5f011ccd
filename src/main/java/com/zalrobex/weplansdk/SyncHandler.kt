package com.zalrobex.weplansdk

/**
 * Declares no members, so every MobilityListener member must already have a default body.
 */
object SyncHandler: MobilityListener
