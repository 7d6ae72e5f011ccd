package com.zalrobex.weplansdk

/**
 * Sends KPI data straight to the data stream (Firehose) when that path is enabled.
 */
internal interface SdkDataSender {

    fun isEnabled(): Boolean

    fun sendData(data: NetworkInfoPayload<Any>, kpi: SnapshotType<*, *>): AsyncRequest<Any?>
}
