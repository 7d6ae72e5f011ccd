/*
 * Sets limits for Wi-Fi scans: the result count, the minimum RSSI and two ban periods, with a
 * default singleton.
 */
package com.zalrobex.weplansdk;

import java.util.concurrent.TimeUnit;

public interface WifiScanSettings {

    final class WifiScanSettingsDefaults implements WifiScanSettings {
        /**
         * Singleton with a private constructor, reached through INSTANCE.
         */
        public static final WifiScanSettingsDefaults INSTANCE = new WifiScanSettingsDefaults();
        private WifiScanSettingsDefaults(){
        }

        @Override
        public int getLimit() {
            return 10;
        }

        @Override
        public int getMinRssi() {
            return -90;
        }

        @Override
        public long getForceScanWifiBanTimeInMillis() {
            // Both ban periods default to five minutes, that is 300000 ms.
            return TimeUnit.MINUTES.toMillis(5);
        }

        @Override
        public long getBanTimeInMillis() {
            return TimeUnit.MINUTES.toMillis(5);
        }
    }

    int getLimit();
    int getMinRssi();
    long getForceScanWifiBanTimeInMillis();
    long getBanTimeInMillis();
}
