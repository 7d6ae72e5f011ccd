/*
 * Last step of the builder chain, reached after the account repository is chosen.
 */
package com.zalrobex.weplansdk.domain.init

interface SdkStartInit {
    fun enable()
}
