/*
 * Kinds of telephony events: cells, call state, service state, channel config, data connection,
 * signal.
 */
package com.zalrobex.weplansdk;

public enum TelephonyEventType {
    Cells,

    SimCallState,

    NetworkServiceState,

    PhysicalChannelConfiguration,

    DataConnectionState,

    SignalStrength;
}
