/*
 * Sends a repository's pending KPI data through BatchSender, using a sending flag so a sync
 * requested while one is in flight is logged and dropped. isSyncable requires both the sync policy
 * and the repository's own check to pass.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDateUtils

internal class SyncRepeater<DATA : KpiData>(
    private val context: Context,
    private val syncableRepository: SyncableRepository<DATA>,
    private val getSendDataApiCall: (SyncableDataList<DATA>) -> AsyncRequest<Any>
) : Syncer {
    private var sending = false

    /**
     * The policy checks the repository together with the network detector.
     */
    override var syncPolicy: BooleanCheck =
        SyncPolicyChecker(context, syncableRepository, context.getEventDetectorProvider().getNetworkDetector())

    private val serviceRepositoryLazy = lazy {
        context.getRepositoryProvider().getPreferenceStore()
    }

    private val serviceRepository: PreferenceStore get() = serviceRepositoryLazy.value

    override fun sync(callback: () -> Unit) {
        // When already sending, this callback is never invoked, so callers must not wait on it.
        if (!sending) {
            BatchSender(getSendDataApiCall, syncableRepository, serviceRepository)
                .listening(
                    { sending = true },
                    {
                        sending = false
                        callback()
                    }) {
                    sending = false
                    callback()
                }
                .refresh()
        } else {
            LogManager.info("Already sending from ${syncableRepository::class.java}").saveToDatabase("SyncRepeat", WeplanDateUtils.now().toLocalDate().toString())
        }
    }

    override fun isSyncable(): Boolean {
        return syncPolicy.isSupported() && syncableRepository.isSyncable()
    }
}
