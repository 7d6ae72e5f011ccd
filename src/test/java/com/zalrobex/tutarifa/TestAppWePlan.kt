package com.zalrobex.tutarifa

import com.zalrobex.weplansdk.RegisteredSdk

/**
 * The application of every test (robolectric.properties): Robolectric keeps one class loader for many tests, so what an
 * earlier test's application left in process-wide singletons (SDK databases and providers, the app's helpers) is
 * dropped before AppWePlan.onCreate runs, as a new process starts.
 */
class TestAppWePlan : AppWePlan() {
    override fun onCreate() {
        RegisteredSdk.drop(this)
        super.onCreate()
    }
}
