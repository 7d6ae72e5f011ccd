/*
 * Exposes the current call state and the last call's details, where lastCallInfo may be null;
 * VoWiFi availability defaults to false.
 */
package com.zalrobex.weplansdk.domain.call

import com.zalrobex.weplansdk.CallState

interface CallIdentifier {
    val callState: CallState
    val lastCallInfo: CallInfoReadable?

    fun isVoWifiAvailable(): Boolean = false
}
