/*
 * Reports support only while the latest connection state is on Wi-Fi; no state means false.
 */
package com.zalrobex.weplansdk

class ConnectionStateChecker(
    private val connectionEventGetter: DataStatusHolder<ConnectionState>
): BooleanCheck {

    override fun isSupported(): Boolean = connectionEventGetter.data?.networkType?.isWifi() ?: false
}
