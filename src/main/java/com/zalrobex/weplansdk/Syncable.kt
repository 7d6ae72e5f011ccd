package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import java.util.concurrent.Future

interface Syncable {
    var syncPolicy: BooleanCheck

    fun sync(onSuccess: () -> Unit = {})

    /**
     * Checks the sync policy in background and reports the result on the UI thread
     */
    fun syncAsync(callback: (Boolean) -> Unit): Future<Unit> {
        // The policy is read off the calling thread and only the callback is posted to the UI
        // thread. The returned Future lets the caller track the background part.
        return doAsync {
            val isOk = isSyncPolicyEnabled()
            uiThread {
                callback(isOk)
            }
        }
    }

    fun isSyncingByDefault(): Boolean = false

    /**
     * A locked one is synced as data only.
     */
    fun isLocked(): Boolean = false

    /**
     * This reads syncPolicy on every call, so it reflects the latest one set.
     */
    fun isSyncPolicyEnabled(): Boolean = syncPolicy.isSupported()

    /**
     * Whether a sync can run now: by default, whether the sync policy allows it.
     */
    fun isSyncable(): Boolean = isSyncPolicyEnabled()

    fun isReadyToSync(): Boolean = isSyncable()
}
