package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * The SDK's server: login (the SDK settings come back), KPI upload and the IP range lookup.
 */
public interface SdkDataSource {

    @NotNull
    AsyncRequest<SdkLoginSettings> getEvents();

    @NotNull
    AsyncRequest<SdkLoginSettings> getEventStream();

    @NotNull
    <DATA extends KpiData> AsyncRequest<Object> sendData(@NotNull SyncableDataList<DATA> data, @NotNull SnapshotType<?, ?> kpi);

    @NotNull
    AsyncRequest<RequestResult> getIpRange(@NotNull String ipProviderUrl, @NotNull String ip);
}
