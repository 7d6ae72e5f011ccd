package com.zalrobex.tutarifa.clean.view.comparison

import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.WebServiceAppTest
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
import com.zalrobex.tutarifa.classic.models.Comparison
import com.zalrobex.tutarifa.classic.utils.Preferences
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubdevice.SimPhone

/**
 * A new user's comparison as the app makes it: the plan assistant's plan (the shipped catalogue's Celesta 10) stored,
 * the app bills and starts ComparisonService, which the phone runs; its "new comparison" notification opens the main
 * screen on its comparison tab, which lists the catalogue's plans with the cheaper ones first, and its header shows the
 * precision ball's level.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SimPhone::class])
class ComparisonTabTest : WebServiceAppTest() {

    private var home: ActivityController<WeplanActivity>? = null

    @After
    fun closeHome() {
        home?.destroy() // its pages leave the event bus
    }

    /** A new user on Celesta 10: the comparison's notification opens the home on its list of the catalogue's 5 plans. */
    private fun openComparisonFromItsNotification(beforeOpening: () -> Unit = {}): WeplanActivity {
        val setUp = TestLine.newUserWithCatalogue()
        val wizard = Robolectric.buildActivity(PlanSetupAssistantActivity::class.java, shadowOf(setUp).nextStartedActivity).setup()
        TestLine.startOnCataloguePlan(wizard.get(), 1)
        val notifications = app.getSystemService(NotificationManager::class.java)
        idleUntil("the new comparison's notification") { notifications.activeNotifications.any { it.id == 4104 } }
        wizard.destroy() // the presenter leaves the event bus

        beforeOpening()
        Preferences.getInstance(app).updateComparisonTutorialStatus(true)
        val opens = shadowOf(notifications.activeNotifications.single { it.id == 4104 }.notification.contentIntent).savedIntent
        home = Robolectric.buildActivity(WeplanActivity::class.java, opens).setup()
        val activity = home!!.get()
        val list = activity.findViewById<RecyclerView>(R.id.comparisonRecyclerView)
        idleUntil({ "5 plans, has ${list.adapter?.itemCount}" }) { list.adapter?.itemCount == 5 && list.childCount >= 2 }
        return activity
    }

    @Test
    fun newUsersComparisonListsTheCataloguesPlansCheaperFirstWithThePrecisionBall() {
        val activity = openComparisonFromItsNotification()

        // No usage yet: each plan at its fee (catalogue.json's quotas), Brisa 5 and Norte 8 saving on Celesta 10.
        val list = activity.findViewById<RecyclerView>(R.id.comparisonRecyclerView)
        val cheaper = (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.txt_price_title) }
        assertEquals(List(2) { app.getString(R.string.general_saving) }, cheaper.map { it.text.toString() })
        assertShown(*cheaper.toTypedArray())

        // a new line without internet data: bronze, 35%
        fun percentage() = activity.findViewById<TextView>(R.id.comparisonEfficacyPercentageTextView)?.text?.toString()
        idleUntil({ "ball level shown, shows '${percentage()}'" }) { percentage() == "35%" }
        assertEquals(app.getString(R.string.comparison_level_bronze),
            activity.findViewById<TextView>(R.id.comparisonLevelTextView).text.toString())
    }

    /** A row that the list reuses for a carrier without a logo keeps that carrier's name, though the logo of its former row was still loading. */
    @Test
    fun aReusedRowShowsItsOwnCarrierWhileTheFormerRowsLogoLoads() {
        val logo = "android.resource://${app.packageName}/${R.drawable.welcome_chat}"
        val activity = openComparisonFromItsNotification {
            Comparison.getDao().executeRaw("UPDATE carrier SET url_image = ? WHERE name = 'Celesta'", logo)
        }
        val list = activity.findViewById<RecyclerView>(R.id.comparisonRecyclerView)
        val adapter = list.adapter!!
        val reused = adapter.createViewHolder(list, 0)
        val celesta = adapter.createViewHolder(list, 0)
        Picasso.with(app).invalidate(logo) // loaded anew, as for a row not seen before

        adapter.bindViewHolder(reused, 4) // Celesta 20, its logo loading
        adapter.bindViewHolder(celesta, 4)
        adapter.bindViewHolder(reused, 0) // Brisa 5, no logo
        idleUntil("Celesta's logo loaded") { celesta.itemView.findViewById<View>(R.id.iv_top).visibility == View.VISIBLE }

        val name = reused.itemView.findViewById<TextView>(R.id.txt_top)
        assertEquals("BRISA", name.text.toString())
        assertEquals(View.VISIBLE, name.visibility)
        assertEquals(View.GONE, reused.itemView.findViewById<View>(R.id.iv_top).visibility)
    }

    /** With the user's plan ended and none in its place, a new row of the list shows its plan's saving. */
    @Test
    fun withNoActivePlanANewRowShowsItsSaving() {
        val activity = openComparisonFromItsNotification()
        Comparison.getDao().executeRaw("UPDATE relation_line_plan SET end_datetime = ?", System.currentTimeMillis().toString())

        val list = activity.findViewById<RecyclerView>(R.id.comparisonRecyclerView)
        val row = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(row, 0) // Brisa 5

        assertEquals(app.getString(R.string.general_saving), row.itemView.findViewById<TextView>(R.id.txt_price_title).text.toString())
    }
}
