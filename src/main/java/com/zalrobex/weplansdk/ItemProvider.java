package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ItemProvider {

    @NotNull
    List<LocationReading> getItems(@NotNull IndoorSensorConfig sensorConfig);

}
