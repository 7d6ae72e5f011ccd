package com.zalrobex.tutarifa.clean.view

import stubserver.StubServer

/**
 * One stand-in server for the screens' tests of a Robolectric sandbox: the app's RetrofitApiFactory keeps the base URL
 * it read first (zalrobex.server.url) for the life of the sandbox, so the test classes that share a sandbox share its
 * server. It stops when the JVM ends.
 */
object StandInServer {

    val server: StubServer by lazy {
        StubServer.start(0).also { started -> Runtime.getRuntime().addShutdownHook(Thread { started.stop() }) }
    }

    /** @BeforeClass: points the app at the server. */
    fun use(): StubServer {
        System.setProperty("zalrobex.server.url", server.url())
        return server
    }

    /** @AfterClass: the property goes; the server stays for the sandbox's next test class. */
    fun release() {
        System.clearProperty("zalrobex.server.url")
    }
}
