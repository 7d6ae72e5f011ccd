package com.zalrobex.tutarifa.clean.view.settings

import android.view.View
import com.rey.material.widget.EditText
import com.zalrobex.sdk.stats.repository.RepositoryStatsProviderSingleton
import com.zalrobex.tutarifa.AppSnapshotListeners
import com.zalrobex.tutarifa.AppStart
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity
import com.zalrobex.tutarifa.clean.view.RetrofitOnMainThread
import com.zalrobex.tutarifa.clean.view.SignedInDevice
import com.zalrobex.tutarifa.clean.view.StandInServer
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.settings.activity.SettingsActivity
import net.danlew.android.joda.JodaTimeAndroid
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Settings: the taxes saved are posted to the stand-in server and kept in the device's relation. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["retrofit2"], shadows = [RetrofitOnMainThread::class])
class SettingsTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun useServer() {
            server = StandInServer.use()
        }

        @AfterClass
        @JvmStatic
        fun releaseServer() = StandInServer.release()
    }

    @Before
    fun startProcess() {
        val app = RuntimeEnvironment.getApplication()
        AppStart.startProviders(app)
        JodaTimeAndroid.init(app)
        DatabaseHelper.getInstance().close()
        DatabaseHelper.create()
    }

    @After
    fun endProcess() {
        DatabaseHelper.getInstance().close()
        AppSnapshotListeners.remove()
        RepositoryStatsProviderSingleton::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .set(RepositoryStatsProviderSingleton, null)
    }

    @Test
    fun savedTaxesArePostedToTheServerAndKept() {
        SignedInDevice.signUpByEmail("gala@example.com", "secret-8")
        SignedInDevice.setUpAccount()

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<EditText>(R.id.edt_taxes).setText("10.5")
        settings.findViewById<View>(R.id.btn_save).performClick()

        val accountId = (server.account("gala@example.com")!!["id"] as Number).toInt()
        idleUntil("the taxes on the server") { (server.relations(accountId).single()["taxes"] as Number).toFloat() == 10.5f }
        idleUntil("the taxes kept") { RelationWeplanDeviceIdentity.getCurrent().taxes == 10.5f }
        assertEquals(10.5f, (server.relations(accountId).single()["taxes"] as Number).toFloat(), 0f)
    }
}
