package com.zalrobex.weplansdk

internal interface KpiEventProcessor : ToggleState, KpiSourceFactory {

    /**
     * Sends one event on the given stream and returns the task doing the sending.
     */
    fun process(event: NetworkInfoPayload<Any>, streamType: SdkStreamType): AsyncRequest<Any>

    /**
     * Picks the stream from the KPI type, so callers with only a SnapshotType need not choose a stream.
     */
    override fun createKpiSource(kpiDataEvent: NetworkInfoPayload<Any>, kpi: SnapshotType<*, *>): AsyncRequest<Any> {
        return process(kpiDataEvent, SdkStreamType.fromKpi(kpi))
    }

}
