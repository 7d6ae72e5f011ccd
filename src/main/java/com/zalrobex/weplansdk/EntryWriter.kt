package com.zalrobex.weplansdk

/**
 * One entry of the mobility that the user declared.
 */
interface EntryWriter
