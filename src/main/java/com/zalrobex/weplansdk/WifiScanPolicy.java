/*
 * Gives how long WiFi scans are banned. The default is 60 × 60 × 1000 = 3,600,000, which is one
 * hour if read as milliseconds.
 */
package com.zalrobex.weplansdk;

public interface WifiScanPolicy {

    long getWifiScanBanTime();

    final class DefaultWifiScanPolicy implements WifiScanPolicy {

        public static final DefaultWifiScanPolicy DEFAULT = new DefaultWifiScanPolicy();

        private DefaultWifiScanPolicy() {
        }

        @Override
        public long getWifiScanBanTime() {
            return 60 * 60 * 1000;
        }
    }
}
