package com.zalrobex.weplansdk

/**
 * Every callback defaults to a no-op, so implementers override only what they need.
 */
interface SdkStateListener {
    fun onReset() {}
    fun onDataStateChanged(dataState: ConnectionState3, network: NetworkState) {}
    fun onCallStateChanged(callState: CallState) {}
    fun onServiceStateChanged(serviceState: ServiceState3) {}
    fun onCellsChanged(cellList: List<CellDataContainer<CellIdentity3, CellSignal>>) {}
}
