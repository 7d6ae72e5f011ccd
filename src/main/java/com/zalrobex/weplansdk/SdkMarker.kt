package com.zalrobex.weplansdk

/**
 * The store of the SDK's log entries. Nothing is read through this interface, so it declares no
 * members.
 */
interface SdkMarker
