package com.zalrobex.tutarifa.classic.activity

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.zalrobex.tutarifa.assertShown
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.WebServiceAppTest
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.classic.models.WeplanAccount
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubdevice.SimPhone

/**
 * "My plan" shows the current plan of the line, its carrier, fee and billing day, from the classic database; a new
 * user's change of quota and billing day there, saved, is the line's plan on the home that the save reopens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SimPhone::class])
class MyPlanActivityTest : WebServiceAppTest() {

    private var home: ActivityController<WeplanActivity>? = null

    @After
    fun closeHome() {
        home?.destroy() // its pages leave the event bus
    }

    @Test
    fun showsTheCurrentPlanAndBillingDay() {
        TestLine.addCurrentPlan(billingDay = 12)
        val screen = Robolectric.buildActivity(MyPlanActivity::class.java).setup().get()

        assertEquals("Plan 10", screen.findViewById<TextView>(R.id.txt_plan_value).text.toString())
        assertEquals(12, screen.findViewById<Spinner>(R.id.spn_billing_day_value).selectedItemPosition + 1)
        assertEquals("12.10EUR", screen.findViewById<TextView>(R.id.txt_quota_value).text.toString()) // the fee of 10 with 21% taxes
        assertShown(screen.findViewById(R.id.txt_plan_value), screen.findViewById(R.id.txt_carrier_value),
            screen.findViewById(R.id.txt_quota_value), screen.findViewById(R.id.spn_billing_day_value), screen.findViewById(R.id.btn_save))
    }

    /**
     * A new user on the catalogue's Celesta 10 (billed on the 1st) opens My plan from the home's drawer, sets quota 15
     * and billing day 10 and saves: the server and the database get the new relation, and the home that the save
     * reopens shows its period (from today to the 9th) and quota; the comparison the save starts ends.
     */
    @Test
    fun changedQuotaAndBillingDayAreTheHomesPeriodAndQuota() {
        val setUp = TestLine.newUserWithCatalogue()
        val wizard = Robolectric.buildActivity(PlanSetupAssistantActivity::class.java, shadowOf(setUp).nextStartedActivity).setup()
        TestLine.startOnCataloguePlan(wizard.get(), 1)
        idleUntil("the home opened by the billing") { shadowOf(wizard.get()).peekNextStartedActivity() != null }
        TestLine.awaitComparison()
        val firstHome = Robolectric.buildActivity(WeplanActivity::class.java, shadowOf(wizard.get()).nextStartedActivity).setup()
        wizard.destroy() // the presenter leaves the event bus

        firstHome.get().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        firstHome.get().findViewById<View>(R.id.navigation_drawer_my_plan).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val myPlan = Robolectric.buildActivity(MyPlanActivity::class.java, shadowOf(firstHome.get()).nextStartedActivity).setup()
        val screen = myPlan.get()
        screen.findViewById<View>(R.id.btn_quota_edit).performClick()
        screen.findViewById<EditText>(R.id.edt_quota).setText("15")
        screen.findViewById<View>(R.id.btn_quota_edit).performClick()
        screen.findViewById<Spinner>(R.id.spn_billing_day_value).setSelection(9)
        screen.findViewById<View>(R.id.btn_save).performClick()
        idleUntil("the home reopened by the billing") { screen.isFinishing && shadowOf(screen).peekNextStartedActivity() != null }
        TestLine.awaitComparison() // ended, with no exception on the main thread
        myPlan.destroy()
        firstHome.destroy() // the save's home clears it

        val relation = RelationLinePlan.getCurrent()!!
        assertEquals(10, relation.billingDay)
        assertTrue(server.relationLinePlans(WeplanAccount.getCurrent()!!.id).any { (it["i"] as Number).toInt() == relation.id })
        home = Robolectric.buildActivity(WeplanActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val page = home!!.get()
        val shown = listOf(R.id.txt_period_start, R.id.txt_period_end, R.id.txt_quota_value).map { page.findViewById<TextView>(it) }
        idleUntil("the home's period and quota") { shown.all { it.text.isNotEmpty() } }
        val today = LocalDate.now()
        val end = today.withDayOfMonth(9).let { if (today.dayOfMonth < 10) it else it.plusMonths(1) } // the day before the 10th
        val format = DateTimeFormat.forPattern(app.getString(R.string.format_date_long))
        assertEquals(listOf(format.print(today), format.print(end), "15EUR"), shown.map { it.text.toString() })
    }
}
