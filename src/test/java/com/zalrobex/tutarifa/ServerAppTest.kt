package com.zalrobex.tutarifa

import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import stubserver.StubServer

/** Base of a test of the app against the stand-in server: TestServer for the class, a fresh TestProcess for each test. */
abstract class ServerAppTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun useServer() {
            TestServer.use()
        }

        @AfterClass
        @JvmStatic
        fun releaseServer() = TestServer.release()
    }

    protected val server: StubServer get() = TestServer.server

    @Before
    open fun startProcess() {
        TestProcess.start()
    }

    /** The work the process started in the background (the phone's jobs included) ends with it. */
    @After
    open fun endProcess() {
        TestProcess.awaitBackgroundTasks()
        TestProcess.reset()
    }
}
