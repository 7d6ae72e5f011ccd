package com.zalrobex.tutarifa.classic.activity.plan_detail

import com.zalrobex.tutarifa.assertShown
import android.content.Intent
import android.os.Looper
import android.view.View
import com.zalrobex.tutarifa.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import com.zalrobex.tutarifa.WebServiceClientQueue
import com.zalrobex.tutarifa.TestServer
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestLine

/**
 * "I want it" on a plan sold online: the lead goes to the legacy web service (Lead/createLead), the server stores
 * it and answers with the plan's sign-up page, which the app opens.
 */
@RunWith(RobolectricTestRunner::class)
class IWantItLeadTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun useServer() {
            server = TestServer.use()
        }

        @AfterClass
        @JvmStatic
        fun releaseServer() = TestServer.release()
    }

    @Before
    fun createDatabaseWithPlan() {
        TestProcess.start()
        TestLine.addCurrentPlan(registered = false)
    }

    @After
    fun closeDatabase() = TestProcess.reset()

    @Test
    fun onlinePlanLeadIsStoredAndItsPageOpened() {
        val intent = Intent().putExtra(IWantItPresenter.I_WANT_IT_ID_PLAN_KEY, 2)
            .putExtra(IWantItPresenter.I_WANT_IT_CONTRACTIBLE_TYPE_KEY, 2)
            .putExtra(IWantItPresenter.PLAN_NAME_KEY, "Celesta 20")
            .putExtra(IWantItPresenter.ID_CARRIER_KEY, 1)
        val screen = Robolectric.buildActivity(IWantItActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val phoneNumberStep = screen.supportFragmentManager.findFragmentById(R.id.frl_transitions)!!.requireView()
        assertShown(phoneNumberStep.findViewById(R.id.txt_i_want_it), phoneNumberStep.findViewById(R.id.btn_open_web))
        phoneNumberStep.findViewById<View>(R.id.btn_open_web).performClick()
        WebServiceClientQueue.awaitDone { server.leadCount() == 1 } // Lead/createLead

        val lead = server.leads().single()
        assertEquals(2L, (lead["idPlanLead"] as Number).toLong())
        assertEquals(1L, (lead["idPlanCurrent"] as Number).toLong())
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://app.example/celesta-20", opened.dataString) // the shipped catalogue's lead page of the plan
        assertTrue(screen.isFinishing)
    }
}
