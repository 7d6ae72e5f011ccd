package com.zalrobex.weplansdk

interface KpiEventProcessor : ToggleState, KpiSourceFactory {

    /**
     * Sends one event on the given stream and returns the task doing the sending.
     */
    fun process(event: SdkDataEvent<Any>, streamType: SdkStreamType): SendTask<Any>

    /**
     * Picks the stream from the KPI type, so callers with only a SnapshotType need not choose a stream.
     */
    override fun createKpiSource(kpiDataEvent: KpiDataEvent<Any>, kpi: SnapshotType<*, *>): SendTask<Any> {
        return process(kpiDataEvent, SdkStreamType.fromKpi(kpi))
    }

}
