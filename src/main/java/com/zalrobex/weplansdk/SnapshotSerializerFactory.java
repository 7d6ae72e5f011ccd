/*
 * Creates a typed Gson serializer for the KPI data type named by a snapshot type.
 */
package com.zalrobex.weplansdk;

import com.google.gson.JsonSerializer;

import org.jetbrains.annotations.NotNull;

public interface SnapshotSerializerFactory {

    @NotNull
    <DATA extends KpiData> TypedSerializer<DATA, JsonSerializer<DATA>> createSerializer(
            @NotNull SnapshotType<?, DATA> kpiDataType);
}
