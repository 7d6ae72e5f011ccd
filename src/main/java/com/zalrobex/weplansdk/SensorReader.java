/*
 * Reads location readings according to a given indoor sensor configuration.
 */
package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SensorReader {

    @NotNull
    List<LocationReading> getItems(@NotNull IndoorSensorConfig sensorConfig);

}
