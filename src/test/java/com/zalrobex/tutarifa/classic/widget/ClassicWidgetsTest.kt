package com.zalrobex.tutarifa.classic.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.WebServiceAppTest
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
import com.zalrobex.tutarifa.classic.controls.Ball
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.widget.config.WidgetConfigBasic
import com.zalrobex.tutarifa.classic.widget.config.WidgetConfigComplete
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplAdvanced
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplBasic
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplComplete
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplCompleteWithCallLimit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.joda.time.DateTime
import stubdevice.SimPhone

/**
 * The home-screen widgets of a new user on the synced catalogue's Brisa 5 (no data limit): a widget of each provider
 * is bound (ShadowAppWidgetManager.createWidget runs the provider's onUpdate) and the RemoteViews it applies show the
 * current billing period's usage from the classic database, the mobile data as the home's consumption page shows it;
 * the configuration screen saves the user's choice for its widget.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SimPhone::class])
class ClassicWidgetsTest : WebServiceAppTest() {

    @Before
    fun newUserWithUsage() {
        TestLine.newUserWithCatalogue()
        TestLine.onCataloguePlan(3, 1) // Brisa 5, billed on the 1st
        val db = DatabaseHelper.getInstance().writableDatabase
        val now = System.currentTimeMillis()
        // today's 50 MB received and 10 MB sent on mobile, as the app's data listener stores the day, and two SMS sent an hour ago
        db.execSQL("INSERT INTO internet_data_daily (id_rlp, datetime, network_type, connection_type, price, bytes_in, bytes_out, duration, sent) " +
            "VALUES (1, ?, 13, 2, 0, ?, ?, 3600000, 0)", arrayOf<Any>(DateTime.now().withTimeAtStartOfDay().millis, 50 * 1048576L, 10 * 1048576L))
        repeat(2) {
            db.execSQL("INSERT INTO sms (id_carrier_to, sms_datetime, price, counts_minimum_consumption, counts_limit, type, is_roaming," +
                " id_rel_line_plan, status, phone, id_plan) VALUES (0, ?, 0, 1, 1, 2, 0, 1, 0, '600000002', 3)", arrayOf<Any>(now - 3600_000))
        }
    }

    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun basicWidgetShowsTheMobileDataOfTheBillingPeriodAsTheHome() {
        val id = widgets.createWidget(WidgetImplBasic::class.java, R.layout.widget_basic_layout)

        assertEquals("60 MB", text(widgets.getViewFor(id), R.id.txt_data_value))
        val home = Robolectric.buildActivity(WeplanActivity::class.java).setup()
        val ball = home.get().findViewById<Ball>(R.id.ball_data)
        idleUntil("the home's data ball") { ball.centerText == "60" }
        assertEquals(app.getString(R.string.general_mb), ball.bottomText)
        home.destroy() // its pages leave the event bus
    }

    @Test
    fun advancedWidgetShowsDataAndSentSms() {
        val id = widgets.createWidget(WidgetImplAdvanced::class.java, R.layout.widget_advanced_layout)

        val view = widgets.getViewFor(id)
        assertEquals("60 MB", text(view, R.id.txt_data_value))
        assertEquals("2 SMS", text(view, R.id.txt_sms_value))
    }

    /** The widget's views on the home screen, as the launcher hosts them. */
    private fun onHomeScreen(view: View) = view.also { Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(it) }

    /** The plan's monthly call limits to its own carrier and to another. */
    private fun addMonthlyCallLimitsToOwnAndOtherCarrier() = DatabaseHelper.getInstance().writableDatabase.apply {
        execSQL("INSERT INTO `limit` (_id, id_carrier_to, type, periodicity, minutes) VALUES (9, 2, 1, 2, 100), (10, 1, 1, 2, 50)")
        execSQL("INSERT INTO relation_plan_limit_period (_id, id_plan, id_limit, id_period) VALUES (20, 3, 9, 0), (21, 3, 10, 0)")
    }

    @Test
    fun completeWidgetsShowDataSmsCallsAndConsumption() {
        val complete = onHomeScreen(widgets.getViewFor(widgets.createWidget(WidgetImplComplete::class.java, R.layout.widget_complete_layout)))
        assertShown(complete.findViewById(R.id.txt_data_value), complete.findViewById(R.id.txt_sms_value),
            complete.findViewById(R.id.txt_call_value), complete.findViewById(R.id.txt_conmsuption_value))
        assertEquals("60 MB", text(complete, R.id.txt_data_value))
        assertEquals("2 SMS", text(complete, R.id.txt_sms_value))
        assertEquals("0 min", text(complete, R.id.txt_call_value))

        addMonthlyCallLimitsToOwnAndOtherCarrier() // each limit's calls in a row of its own
        val withLimits = onHomeScreen(widgets.getViewFor(
            widgets.createWidget(WidgetImplCompleteWithCallLimit::class.java, R.layout.widget_complete_layout_with_call_limit)))
        assertShown(withLimits.findViewById(R.id.txt_data_value), withLimits.findViewById(R.id.txt_sms_value),
            withLimits.findViewById(R.id.txt_call_value), withLimits.findViewById(R.id.txt_call_limit_value),
            withLimits.findViewById(R.id.txt_conmsuption_value))
        assertEquals("60 MB", text(withLimits, R.id.txt_data_value))
        assertEquals("2 SMS", text(withLimits, R.id.txt_sms_value))
        assertEquals("0 min", text(withLimits, R.id.txt_call_limit_value))
    }

    @Test
    fun leavingTheHomeKeepsTheAdvancedWidgetsCallLimitLayout() {
        addMonthlyCallLimitsToOwnAndOtherCarrier() // the advanced widget shows a row for each
        val id = widgets.createWidget(WidgetImplAdvanced::class.java, R.layout.widget_advanced_layout)

        Robolectric.buildActivity(WeplanActivity::class.java).setup().destroy() // the home refreshes the placed widgets as it goes

        assertEquals("0 min", text(widgets.getViewFor(id), R.id.txt_call_limit_value))
    }

    @Test
    fun configScreenSavesTheChoiceForItsWidget() {
        val id = widgets.createWidget(WidgetImplBasic::class.java, R.layout.widget_basic_layout)
        val config = Robolectric.buildActivity(WidgetConfigBasic::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()

        config.findViewById<View>(R.id.chk_billing_period).performClick() // on by default with a billing day: hide it
        config.findViewById<View>(R.id.btn_save).performClick()

        assertEquals(-1, WidgetPreferences.getInstance(app).getBillingPeriod(id))
        assertEquals(Activity.RESULT_OK, shadowOf(config).resultCode)
        assertEquals(id, shadowOf(config).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertTrue(config.isFinishing)
    }

    @Test
    fun completeConfigScreenSavesHiddenCalls() {
        val id = widgets.createWidget(WidgetImplComplete::class.java, R.layout.widget_complete_layout)
        val config = Robolectric.buildActivity(WidgetConfigComplete::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()

        val calls = config.findViewById<CheckBox>(R.id.chk_call)
        if (!calls.isChecked) calls.performClick() // the calls shown first
        calls.performClick() // then hidden
        config.findViewById<View>(R.id.btn_save).performClick()

        assertFalse(WidgetPreferences.getInstance(app).isShowCall(id))
        assertTrue(config.isFinishing)
    }
}
