/*
 * Declares four collection limits: a collection count, an item count, and network and Wi-Fi time
 * windows in milliseconds.
 */
package com.zalrobex.weplansdk;

public interface CollectionSettings {

    int getCollectionLimit();

    int getItemLimit();

    long getTimeNetwork();

    long getTimeWifi();

    final class NoCollectionSettings implements CollectionSettings {

        public static final NoCollectionSettings instance = new NoCollectionSettings();

        /**
         * The private constructor keeps instance as the only object of this class.
         */
        private NoCollectionSettings() {}

        @Override
        public int getCollectionLimit() {
            return 0;
        }

        @Override
        public int getItemLimit() {
            return 100;
        }

        @Override
        public long getTimeNetwork() {
            // 1 day
            return 1000 * 60 * 60 * 24;
        }

        /**
         * 1000*60*60*6 = 21,600,000 ms, a quarter of the network window.
         */
        @Override
        public long getTimeWifi() {
            // 6 hours
            return 1000 * 60 * 60 * 6;
        }
    }
}
