package com.zalrobex.tutarifa

import com.zalrobex.utils.ServerUrl
import stubserver.StubServer

/**
 * The one stand-in server of the tests: started once and kept until the JVM ends (Robolectric gives each sandbox its
 * own copy of this object, as of the app's RetrofitApiFactory, which keeps the first base URL it reads).
 * use() in @BeforeClass (before the app's classes that read zalrobex.server.url load), release() in @AfterClass.
 */
object TestServer {

    val server: StubServer by lazy {
        StubServer.start(0).also { started -> Runtime.getRuntime().addShutdownHook(Thread { started.stop() }) }
    }

    /** Points the app at the server (the zalrobex.server.url property) and returns it. */
    @JvmStatic
    fun use(): StubServer {
        System.setProperty(ServerUrl.PROPERTY, server.url())
        return server
    }

    /** Drops the property; the server stays for the next test class. */
    @JvmStatic
    fun release() {
        System.clearProperty(ServerUrl.PROPERTY)
    }
}
