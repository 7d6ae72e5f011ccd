/*
 * Callback interface for SDK state changes; every method has an empty default body, so
 * implementers override only what they need.
 */
package com.zalrobex.weplansdk

interface SdkStateListener {
    fun onReset() {}
    fun onDataStateChanged(dataState: MobileDataState, network: NetworkState) {}
    fun onCallStateChanged(callState: CallState) {}
    fun onServiceStateChanged(serviceState: DeviceServiceState) {}
    fun onCellsChanged(cellList: List<CellDataContainer<SdkCellIdentity, CellSignal>>) {}
}
