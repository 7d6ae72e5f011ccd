package com.zalrobex.weplansdk;

public final class PowerEventTracker extends BaseEventSource<PowerEvent> {
    public static final PowerEventTracker INSTANCE = new PowerEventTracker();

    private PowerEventTracker() {
    }

    /**
     * Only PowerOn is ever posted here, and start and stop monitoring do nothing.
     */
    public final void reportPowerOn() {
        postEvent(PowerEvent.PowerOn);
    }

    @Override
    public void startMonitoring() {
    }

    @Override
    public void stopMonitoring() {
    }
}
