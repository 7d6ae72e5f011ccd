package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contiene los datos sobre la red en la que está conectado en el momento de la captura.
 */
public interface NetworkDevicesInfo extends KpiSample {

    @NotNull
    WifiData getNetwork();

    @NotNull
    String getIp();

    @Nullable
    LocationModel getWifiInfo();

    @Override
    @NotNull
    WeplanDate getDate();

    @NotNull
    List<NetworkDevice> getNeighbourCells();

    @Nullable
    ScheduleConfig getLocation();

    /**
     * Static helpers built on KpiSample.
     */
    final class NetworkSnapshotKt {

        /**
         * The snapshot id is the sample's KpiSample index.
         */
        public static int getSnapshotId(@NotNull NetworkDevicesInfo networkDevicesInfo) {
            return KpiSample.KpiSampleHelper.getIndex(networkDevicesInfo);
        }

        /**
         * The default IP is the sample's KpiSample label.
         */
        @NotNull public static String getDefaultIp(@NotNull NetworkDevicesInfo networkDevicesInfo) {
            return KpiSample.KpiSampleHelper.getLabel(networkDevicesInfo);
        }
    }
}
