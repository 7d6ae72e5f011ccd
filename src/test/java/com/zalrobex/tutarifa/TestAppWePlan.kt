package com.zalrobex.tutarifa

import android.content.Context
import com.zalrobex.weplansdk.RegisteredSdk

/**
 * The application of every test (robolectric.properties): Robolectric keeps one class loader for many tests, so what an
 * earlier test's application left in process-wide singletons (SDK databases and providers, the app's helpers) is
 * dropped when the application is attached, before the device stand-in creates the content providers and
 * AppWePlan.onCreate runs, as a new process starts.
 */
class TestAppWePlan : AppWePlan() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        RegisteredSdk.drop(this)
    }
}
