package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One Wi-Fi scan as a KPI: when and where it was made, the networks seen (getCells), the current
 * Wi-Fi (getCellData), the mobility (getConnection) and how many networks the scan found.
 */
public interface WifiScanSnapshot extends KpiSample {

    @NotNull
    WeplanDate getDate();

    @Nullable
    LocationModel getLocation();

    @NotNull
    List<WifiScanData> getCells();

    @Nullable
    WifiData getCellData();

    @NotNull
    DetectedActivity getConnection();

    int getConnectionCount();
}
