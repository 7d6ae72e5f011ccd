package com.zalrobex.tutarifa.classic.activity.change_sim

import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.zalrobex.tutarifa.AppWePlan
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.tutarifa.WebServiceClientQueue
import com.zalrobex.tutarifa.classic.models.Sim
import com.zalrobex.tutarifa.classic.models.WeplanAccount
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The change-SIM screen asks whether the phone number changed, then (the same number) whether the new SIM came with
 * another carrier or plan; its answer "not changed" sends the device's SIM (SendData/registerNewLineAndSim) to the
 * legacy web service; the SIM the server registers is stored with its id, and the app starts again from the splash.
 * From API 29 on SIMInfo reads no IMSI (no phone-state permission then, by the code's design), so the SIM goes
 * without one, with the carrier and country the telephony reports.
 */
@RunWith(RobolectricTestRunner::class)
class NewSimRegisterTest : ServerAppTest() {

    @Test
    fun newSimIsRegisteredOnTheServerAndStoredWithItsId() {
        val app = RuntimeEnvironment.getApplication() as AppWePlan
        TestLine.signUpAsNonRegistered()
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setSimOperatorName("Carrier 2")
        telephony.setSimCountryIso("es")

        val screen = Robolectric.buildActivity(ChangeSimActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertShown(screen.findViewById(R.id.btn_change_sim_no), screen.findViewById(R.id.btn_change_sim_yes))
        screen.findViewById<View>(R.id.btn_change_sim_no).performClick() // the number has not changed
        shadowOf(Looper.getMainLooper()).idle()
        val question = screen.findViewById<TextView>(R.id.txt_change_sim_ask_carrier)
        assertShown(question, screen.findViewById(R.id.btn_change_plan_no), screen.findViewById(R.id.btn_change_plan_yes))
        assertEquals(app.getString(R.string.cs_change_sim_ask_carrier), question.text.toString())
        screen.findViewById<View>(R.id.btn_change_plan_no).performClick()
        WebServiceClientQueue.awaitDone { server.relations(WeplanAccount.getCurrent()!!.id).any { it["simId"] != null } } // registerNewLineAndSim
        idleUntil("the change-SIM screen done") { screen.isFinishing }

        val simId = (server.relations(WeplanAccount.getCurrent()!!.id).single()["simId"] as Number).toInt()
        val stored = Sim.getDao().queryForId(simId)
        assertEquals("Carrier 2", stored.carrier)
        assertEquals("ES", stored.countryIso)
        assertEquals("", stored.imsi) // read as empty, without the phone-state permission
        assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
