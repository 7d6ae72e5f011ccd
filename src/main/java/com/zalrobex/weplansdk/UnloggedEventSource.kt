package com.zalrobex.weplansdk

/**
 * An event source whose events are not written to the log.
 */
interface UnloggedEventSource
