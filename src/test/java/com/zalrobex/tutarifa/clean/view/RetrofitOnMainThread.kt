package com.zalrobex.tutarifa.clean.view

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Retrofit answers its callbacks on the main thread on a device (its Android platform, chosen by java.vm.name
 * "Dalvik"); on the test JVM it would answer on OkHttp's threads, where the screens can't touch their views. Used with
 * instrumentedPackages = ["retrofit2"].
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
class RetrofitOnMainThread {

    @Implementation
    protected fun defaultCallbackExecutor(): Executor {
        val main = Handler(Looper.getMainLooper())
        return Executor { main.post(it) }
    }
}
