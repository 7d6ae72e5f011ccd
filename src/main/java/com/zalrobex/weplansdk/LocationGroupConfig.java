package com.zalrobex.weplansdk;

public interface LocationGroupConfig {
	int getMaxAccuracy();
	int getGroupDistanceLimit();
	int getWifiLimit();
	int getMinWifiRssi();
	long getMaxTimeToGroupByWifiScan();
	long getMinTimeTriggerWifiScan();


	/**
	 * Fixed defaults shared through a single instance.
	 */
	final class DefaultLocationGroupConfig implements LocationGroupConfig {

        public static final DefaultLocationGroupConfig INSTANCE = new DefaultLocationGroupConfig();

        private DefaultLocationGroupConfig() {
		}

		@Override
		public int getMaxAccuracy() {
			return 100;
		}

		@Override
		public int getGroupDistanceLimit() {
			return 20;
		}

		@Override
		public int getWifiLimit() {
			return 5;
		}

		@Override
		public int getMinWifiRssi() {
			// RSSI values are negative, so -60 is stronger than -65.
			return -65;
		}

		@Override
		public long getMaxTimeToGroupByWifiScan() {
			return 30000;
		}

		@Override
		public long getMinTimeTriggerWifiScan() {
			// This is six times getMaxTimeToGroupByWifiScan: 180000 against 30000.
			return 180000;
		}
	}
}
