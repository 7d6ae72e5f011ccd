package com.zalrobex.tutarifa

import org.junit.After
import org.junit.Before

/**
 * Base of a test of the legacy web service on the stand-in server (the class runs WebServiceClient's work through
 * @Config(shadows = [WebServiceClientQueue::class])): the app's process, an empty queue, and the background tasks done
 * before the reset.
 */
abstract class WebServiceAppTest : ServerAppTest() {

    protected lateinit var app: AppWePlan

    @Before
    override fun startProcess() {
        app = TestProcess.start()
        WebServiceClientQueue.clear()
    }

    @After
    override fun endProcess() {
        TestProcess.awaitBackgroundTasks()
        TestProcess.reset()
    }
}
