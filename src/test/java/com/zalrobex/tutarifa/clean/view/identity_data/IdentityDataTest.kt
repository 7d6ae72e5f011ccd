package com.zalrobex.tutarifa.clean.view.identity_data

import android.app.Activity
import com.zalrobex.sdk.stats.repository.RepositoryStatsProviderSingleton
import com.zalrobex.tutarifa.AppSnapshotListeners
import com.zalrobex.tutarifa.AppStart
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity
import com.zalrobex.tutarifa.clean.view.RetrofitOnMainThread
import com.zalrobex.tutarifa.clean.view.SignedInDevice
import com.zalrobex.tutarifa.clean.view.StandInServer
import net.danlew.android.joda.JodaTimeAndroid
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Account setup after an e-mail sign-in: the device identity is posted to the stand-in server and its relation kept,
 * the account's relation line plans are fetched, and with no plan yet the screen opens the plan wizard.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["retrofit2"], shadows = [RetrofitOnMainThread::class])
class IdentityDataTest {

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
    fun setupPostsTheDeviceIdentityAndOpensThePlanWizard() {
        SignedInDevice.signUpByEmail("eva@example.com", "secret-5")

        val screen = SignedInDevice.setUpAccount()

        val accountId = (server.account("eva@example.com")!!["id"] as Number).toInt()
        val relations = server.relations(accountId)
        assertEquals(1, relations.size)
        assertEquals((relations[0]["id"] as Number).toInt(), RelationWeplanDeviceIdentity.getCurrent().id)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(PlanSetupAssistantActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
