package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface NetworkActivitySnapshot {

    @NotNull
    ConnectivityType getConnection();

    long getBytesOut();

    long getBytesIn();

    @NotNull
    WeplanDate getDate();

    long getSampleTime();

    long getDurationSeconds();

    final class TrafficSnapshotDefaults {

        /**
         * Download rate from bytes in. See calculateMbps for the formula.
         */
        public static double getDownloadMbps(@NotNull NetworkActivitySnapshot trafficSnapshot) {
            return calculateMbps(trafficSnapshot, trafficSnapshot.getBytesIn());
        }

        /**
         * Treats sample time as milliseconds. Example: 1,310,720 bytes over 10,000 ms gives 1000 *
         * 1,310,720 * 8 / 1024 / 1024 / 10,000 = 1.0 Mbps.
         */
        private static double calculateMbps(NetworkActivitySnapshot trafficSnapshot, long bytes) {
            double millisPerSecond = 1000;
            double bytesKB = bytes;
            double ChirpKB = 8;
            double kiloByte = 1024;
            double sampleTime = getSafeDuration(trafficSnapshot);
            return millisPerSecond * bytesKB * ChirpKB / kiloByte / kiloByte / sampleTime;
        }

        public static double getUploadMbps(@NotNull NetworkActivitySnapshot trafficSnapshot) {
            return calculateMbps(trafficSnapshot, trafficSnapshot.getBytesOut());
        }

        /**
         * A zero or negative sample time becomes 1 so the division never hits zero. The rate then
         * equals the bytes over 1 ms.
         */
        private static long getSafeDuration(NetworkActivitySnapshot trafficSnapshot) {
            long sampleTime = trafficSnapshot.getSampleTime();
            if (sampleTime <= 0) {
                return 1;
            }
            return sampleTime;
        }

        /**
         * Sum of bytes in and bytes out.
         */
        public static long getTotalBytes(@NotNull NetworkActivitySnapshot trafficSnapshot) {
            return trafficSnapshot.getBytesIn() + trafficSnapshot.getBytesOut();
        }

    }
}
