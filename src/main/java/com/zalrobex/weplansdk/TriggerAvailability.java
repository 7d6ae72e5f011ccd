/*
 * Reports whether the bad-accuracy and Wi-Fi-scan triggers are available.
 */
package com.zalrobex.weplansdk;

public interface TriggerAvailability {
    boolean isBadAccuracyTriggerAvailable();
    boolean isScanWifiTriggerAvailable();
}
