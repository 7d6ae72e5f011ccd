package com.zalrobex.tutarifa.classic.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zalrobex.tutarifa.AppWePlan
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.widget.config.WidgetConfigBasic
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplAdvanced
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplBasic
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplComplete
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplCompleteWithCallLimit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.assertShown

/**
 * The home-screen widgets: a widget of each provider is bound (ShadowAppWidgetManager.createWidget runs the
 * provider's onUpdate) and the RemoteViews it applies show the current billing period's usage from the classic
 * database; the configuration screen saves the user's choice for its widget.
 */
@RunWith(RobolectricTestRunner::class)
class ClassicWidgetsTest {

    private lateinit var app: AppWePlan

    @Before
    fun createDatabaseWithPlan() {
        app = TestProcess.start()
        TestLine.addCurrentPlan(permanence = System.currentTimeMillis() + 100L * 24 * 3600 * 1000)
        val db = DatabaseHelper.getInstance().writableDatabase
        val now = System.currentTimeMillis()
        // 3 MB received and 2 MB sent on mobile, and two SMS sent, an hour ago (in the current billing period).
        db.execSQL("INSERT INTO internet_data (id_plan, id_rel_line_plan, counts_limit, counts_minimum_consumption, wifi_received," +
            " wifi_sent, mobile_received, mobile_sent, roaming_received, roaming_sent, price, status, date)" +
            " VALUES (1, 1, 1, 1, 0, 0, ?, ?, 0, 0, 0, 0, ?)", arrayOf<Any>(3 * 1048576L, 2 * 1048576L, now - 3600_000))
        repeat(2) {
            db.execSQL("INSERT INTO sms (id_carrier_to, sms_datetime, price, counts_minimum_consumption, counts_limit, type, is_roaming," +
                " id_rel_line_plan, status, phone, id_plan) VALUES (0, ?, 0, 1, 1, 2, 0, 1, 0, '600000002', 1)", arrayOf<Any>(now - 3600_000))
        }
    }

    @After
    fun closeDatabase() {
        TestProcess.reset()
    }

    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun basicWidgetShowsTheMobileDataOfTheBillingPeriod() {
        val id = widgets.createWidget(WidgetImplBasic::class.java, R.layout.widget_basic_layout)

        assertEquals("5 MB", text(widgets.getViewFor(id), R.id.txt_data_value))
    }

    @Test
    fun advancedWidgetShowsDataAndSentSms() {
        val id = widgets.createWidget(WidgetImplAdvanced::class.java, R.layout.widget_advanced_layout)

        val view = widgets.getViewFor(id)
        assertEquals("5 MB", text(view, R.id.txt_data_value))
        assertEquals("2 SMS", text(view, R.id.txt_sms_value))
    }

    /** The widget's views on the home screen, as the launcher hosts them. */
    private fun onHomeScreen(view: View) = view.also { Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(it) }

    @Test
    fun completeWidgetsShowDataSmsCallsAndConsumption() {
        val complete = onHomeScreen(widgets.getViewFor(widgets.createWidget(WidgetImplComplete::class.java, R.layout.widget_complete_layout)))
        assertShown(complete.findViewById(R.id.txt_data_value), complete.findViewById(R.id.txt_sms_value),
            complete.findViewById(R.id.txt_call_value), complete.findViewById(R.id.txt_conmsuption_value))
        assertEquals("5 MB", text(complete, R.id.txt_data_value))
        assertEquals("2 SMS", text(complete, R.id.txt_sms_value))
        assertEquals("0 min", text(complete, R.id.txt_call_value))

        // a plan with monthly call limits to its own carrier and to another: each limit's calls in a row of its own
        DatabaseHelper.getInstance().writableDatabase.apply {
            execSQL("INSERT INTO carrier (_id, id_country, name, show_type, contractible_type, billing_day) VALUES (2, 1, 'Other', 2, 1, 1)")
            execSQL("INSERT INTO `limit` (_id, id_carrier_to, type, periodicity, minutes) VALUES (1, 1, 1, 2, 100), (2, 2, 1, 2, 50)")
            execSQL("INSERT INTO relation_plan_limit_period (_id, id_plan, id_limit, id_period) VALUES (1, 1, 1, 0), (2, 1, 2, 0)")
        }
        val withLimits = onHomeScreen(widgets.getViewFor(
            widgets.createWidget(WidgetImplCompleteWithCallLimit::class.java, R.layout.widget_complete_layout_with_call_limit)))
        assertShown(withLimits.findViewById(R.id.txt_data_value), withLimits.findViewById(R.id.txt_sms_value),
            withLimits.findViewById(R.id.txt_call_value), withLimits.findViewById(R.id.txt_call_limit_value),
            withLimits.findViewById(R.id.txt_conmsuption_value))
        assertEquals("5 MB", text(withLimits, R.id.txt_data_value))
        assertEquals("2 SMS", text(withLimits, R.id.txt_sms_value))
        assertEquals("0 min", text(withLimits, R.id.txt_call_limit_value))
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
}
