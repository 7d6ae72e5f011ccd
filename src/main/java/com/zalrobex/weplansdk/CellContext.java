package com.zalrobex.weplansdk;

/**
 * The throughput session profile of one network (Wi-Fi, 2G, 3G, 4G or 5G): the byte thresholds
 * that make an event count, the minimum session totals and the session limits.
 */
public interface CellContext {

    long getThresholdDownloadBytes();

    long getThresholdUploadBytes();

    long getMinTotaDownloadBytes();

    long getMinTotaUploadBytes();

    int getMaxInvalidEventsPerSession();

    int getMaxSnapshotsPerSession();
}
