package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

/**
 * An app usage row as it is stored: the usage plus the SDK version that wrote it, the IP range it
 * was seen on, its granularity and the SIM connection status of its date.
 */
public interface AppUsageData extends AppUsage {

    int getSdkVersion();

    @NotNull
    String getSdkVersionName();

    int getIdIpRange();

    @NotNull
    String getProviderIpRange();

    int getCategoryId();

    @NotNull
    WeplanDate getUsageDate();

    @NotNull
    SimConnectionStatus getSimConnectionStatus();

    /**
     * The stored row keeps AppUsage's lac, cellId and date under the names of its columns: the IP
     * range id (written as "ipId"), the granularity (written as "granularity") and the usage date.
     */
    @Override
    default int getLac() {
        return getIdIpRange();
    }

    @Override
    default int getCellId() {
        return getCategoryId();
    }

    @NotNull
    @Override
    default WeplanDate getAppUsageDate() {
        return getUsageDate();
    }
}
