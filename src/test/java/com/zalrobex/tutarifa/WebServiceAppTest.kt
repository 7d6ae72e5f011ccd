package com.zalrobex.tutarifa

import org.junit.After
import org.junit.Before

/**
 * Base of a test of the legacy web service on the stand-in server (the phone's JobScheduler runs WebServiceClient's
 * work): the app's process, and the background tasks done before the reset.
 */
abstract class WebServiceAppTest : ServerAppTest() {

    protected lateinit var app: AppWePlan

    @Before
    override fun startProcess() {
        app = TestProcess.start()
    }

    @After
    override fun endProcess() {
        TestProcess.awaitBackgroundTasks()
        TestProcess.reset()
    }
}
