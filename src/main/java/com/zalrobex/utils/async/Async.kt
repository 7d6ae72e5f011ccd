/*
 * Runs a block on the shared background pool while holding the receiver only through a weak
 * reference. Inside the block, uiThread sends a callback to the main thread, and returns false
 * once the receiver has been collected.
 */
package com.zalrobex.utils.async

import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Future

private val crashLogger: (Throwable) -> Unit = { t ->
    t.printStackTrace()
}

fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = crashLogger,
    task: AsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AsyncContext(WeakReference(this))
    return BackgroundExecutor.submit {
        try {
            task(context)
        } catch (thr: Throwable) {
            // A null handler drops the failure silently, and the returned Future then completes
            // normally with Unit.
            exceptionHandler?.invoke(thr)
        }
    }
}

fun <T> AsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false

    // On the main thread the callback runs inline, before uiThread returns. On other threads it is
    // only posted.
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f(ref)
    } else {
        ContextHelper.handler.post { f(ref) }
    }
    return true
}
