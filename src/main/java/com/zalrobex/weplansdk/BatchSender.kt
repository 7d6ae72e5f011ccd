/*
 * Sends repository data in batches, where each batch holds records that share an SDK version and a
 * SIM/network signature. getNextData reads the whole repository, groups it and returns the first
 * group. createRequest passes that group to the injected apiCall, and reduceData halves a batch.
 * Batches that are marked sent and batches that are rejected both go back through saveAll.
 * setSending stores the flag in preferences under the repository's class name and does this in
 * doAsync.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync

class BatchSender<DATA: KpiData>(
        private val apiCall: (SyncableDataList<DATA>) -> AsyncRequest<Any>,
        private val sendableRepository: SyncableRepository<DATA>,
        private val preferencesManager: PreferenceStore) : DataSender<SyncableDataList<DATA>, Any>() {

    /**
     * Joins the SIM code, the device id and the operator and subscriber fields with underscores,
     * so records that differ in any of these land in different batches.
     */
    private fun buildSignature(m: SimConnectionStatus): String {
        return "${m.simInfo.code}_" +
                "${m.deviceId}_" +
                "${m.simOperator}_" +
                "${m.simOperatorName}_" +
                "${m.subscriberId}_" +
                "${m.networkOperator}_" +
                "${m.networkOperatorName}"
    }

    private fun <T> Map<T, List<DATA>>.toDataPackets(): List<SyncableDataList<DATA>> = this.values.map { SyncableDataList(it) }

    // Groups data by version and SIM/network signature, keeping insertion order
    private fun List<DATA>.groupByKey(): Map<String, List<DATA>> {
        // mutableMapOf keeps keys in first-insertion order, so the group of the first record in
        // the repository listing comes first and getNextData returns that group.
        val dataMap = mutableMapOf<String, MutableList<DATA>>()
        this.forEach { sendable ->
            val key = "${sendable.sdkVersionCode}_${sendable.sdkVersionName}_${buildSignature(sendable.simConnectionStatus)}"
            dataMap.getOrPut(key) { mutableListOf() }.add(sendable)
        }
        return dataMap
    }

    override fun setSending(sending: Boolean) {


        doAsync {
            // The key is the repository class name, so each repository type keeps its own sending
            // flag.
            preferencesManager.setBooleanPreference(sendableRepository::class.java.toString(), sending)
            LogManager.info(sending.toString()).saveToDatabase("SendData", sendableRepository::class.java.toString())
        }
    }

    override fun onDataError(data: SyncableDataList<DATA>) {
    }

    override fun markSent(data: SyncableDataList<DATA>) {
        sendableRepository.saveAll(data.dataList)
    }

    override fun onDataRejected(data: SyncableDataList<DATA>) {
        sendableRepository.saveAll(data.dataList)
    }

    override fun createRequest(data: SyncableDataList<DATA>): AsyncRequest<Any> = apiCall.invoke(data)

    override fun getNextData(): SyncableDataList<DATA> {
        // Only the first group is returned per call. An empty repository gives an empty list,
        // which isDataValid reports as false.
        return sendableRepository.all.groupByKey().toDataPackets().firstOrNull() ?: SyncableDataList(listOf())
    }

    override fun reduceData(data: SyncableDataList<DATA>): SyncableDataList<DATA>? {
        val dataPackets = data.dataList

        // With 5 items subList(0, 2) keeps the first two; with one or zero items null is returned
        // because the batch cannot shrink further.
        return when (dataPackets.size > 1) {
            true -> SyncableDataList(dataPackets.subList(0, dataPackets.size / 2))
            else -> null
        }
    }

    override fun isDataValid(data: SyncableDataList<DATA>): Boolean {
        return data.dataList.isNotEmpty()
    }


}
