package com.zalrobex.utils.async

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/** What a [doAsync] task runs in: a weak reference to the receiver that [uiThread] hands back on the main thread. */
class AsyncContext<T>(val weakRef: WeakReference<T>)

/** Posts [uiThread] blocks to the main thread. */
internal object ContextHelper {
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
