package com.zalrobex.weplansdk

object PowerEventTracker : BaseEventSource<PowerEvent>() {

    /**
     * Only PowerOn is ever posted here, and start and stop monitoring do nothing.
     */
    fun reportPowerOn() {
        postEvent(PowerEvent.PowerOn)
    }

    override fun startMonitoring() {
    }

    override fun stopMonitoring() {
    }
}
