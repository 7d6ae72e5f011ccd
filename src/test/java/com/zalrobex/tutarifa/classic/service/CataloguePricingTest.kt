package com.zalrobex.tutarifa.classic.service

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.WebServiceAppTest
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanComparisonFilterActivity
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.task.BillingProcess
import com.zalrobex.tutarifa.classic.utils.Preferences
import com.zalrobex.tutarifa.clean.view.comparison.adapter.ComparisonAdapter
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.joda.time.DateTime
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
 * The stand-in server's shipped catalogue (stubs/server/stubserver/catalogue.json) as a new user in Spain gets it through
 * the account set-up's version sync: BillingProcess and ComparisonService price the usage with each of its plans, the
 * comparison tab lists them with the filter that the app sets up (its FILTER opens the filter screen), and the
 * consumption page prices mobile data at the plan's data limit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SimPhone::class])
class CataloguePricingTest : WebServiceAppTest() {

    private var home: ActivityController<WeplanActivity>? = null

    @After
    fun closeHome() {
        home?.destroy() // its pages leave the event bus
    }

    /** Runs BillingProcess as the plan screens do, until the ComparisonService it starts has ended. */
    private fun bill() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        BillingProcess(screen, true).executeTask()
        idleUntil("billing finished") { screen.isFinishing }
        TestLine.awaitComparison()
    }

    @Test
    fun everyPlanOfTheCatalogueIsComparedAndListed() {
        TestLine.newUserWithCatalogue()
        TestLine.onCataloguePlan(1, DateTime.now().dayOfMonth) // Celesta 10
        val tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 3600 * 1000
        DatabaseHelper.getInstance().writableDatabase.apply {
            execSQL("INSERT INTO call (phone, status, datetime, datetime_end, duration_real, type, destination_type, country_code, is_roaming) VALUES ('600111222', 0, ?, ?, 180, 2, 0, '34', 0)",
                arrayOf<Any>(tenDaysAgo, tenDaysAgo + 180_000))
            execSQL("INSERT INTO sms (phone, status, sms_datetime, type, destination_type, country_code, is_roaming) VALUES ('600111222', 0, ?, 2, 0, '34', 0)",
                arrayOf<Any>(tenDaysAgo))
        }
        bill()

        // A 3-minute call and an SMS in 10 days, scaled to 28 (x 2.8), in cents, on each plan's quota in euros.
        val rows = DatabaseHelper.getInstance().readableDatabase.rawQuery("SELECT id_plan, consumption FROM comparison WHERE block_type = 1 ORDER BY id_plan", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getInt(0) to c.getDouble(1) else null }.toList()
        }
        assertEquals(listOf(1, 2, 3, 4, 5), rows.map { it.first })
        val expected = listOf(10 + 68 * 2.8 / 100, 20 + 53 * 2.8 / 100, 5 + 57 * 2.8 / 100, 15 + 72 * 2.8 / 100, 8 + 68 * 2.8 / 100)
        expected.zip(rows).forEach { (cost, row) -> assertEquals("plan ${row.first}", cost, row.second, 1e-4) }

        Preferences.getInstance(app).updateComparisonTutorialStatus(true)
        val intent = Intent(app, WeplanActivity::class.java).putExtra("fragment", "WeplanMaterialComparisonFragment")
        val activity = Robolectric.buildActivity(WeplanActivity::class.java, intent).setup().also { home = it }.get()
        val list = activity.findViewById<RecyclerView>(R.id.comparisonRecyclerView)
        idleUntil({ "5 rows, has ${list.adapter?.itemCount}" }) { list.adapter?.itemCount == 5 }
        val adapter = list.adapter as ComparisonAdapter
        val names = (0 until 5).map { position ->
            val row = adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
            row.findViewById<TextView>(R.id.txt_price)?.text.toString()
        }
        // the rows as the list binds them (carrier colours, highlighted info): savings first, then the dearer plans' costs, with taxes
        assertEquals(listOf("6.42EUR", "2.42EUR", app.getString(R.string.general_navigation_drawer_my_plan), "20.59EUR", "26EUR"), names)

        activity.findViewById<View>(R.id.action_open_comparison_filter).performClick()
        assertEquals(WeplanComparisonFilterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun mobileDataIsPricedAtThePlansDataLimit() {
        TestLine.newUserWithCatalogue()
        TestLine.onCataloguePlan(1, 1) // Celesta 10: 1000 MB a month at 2 cents/MB
        val mb = 1024L * 1024
        DatabaseHelper.getInstance().writableDatabase.execSQL("INSERT INTO internet_data_daily (id_rlp, datetime, network_type, connection_type, price, bytes_in, bytes_out, duration, sent) " +
            "VALUES (1, ?, 13, 2, 0, ?, ?, 3600000, 0)", arrayOf<Any>(DateTime.now().withTimeAtStartOfDay().millis, 50 * mb, 10 * mb))
        bill()

        val price = DatabaseHelper.getInstance().readableDatabase.rawQuery("SELECT price FROM internet_data_daily", null).use { it.moveToFirst(); it.getDouble(0) }
        assertEquals(120.0, price, 1e-6)
        val activity = Robolectric.buildActivity(WeplanActivity::class.java).setup().also { home = it }.get()
        val invoiceData = activity.findViewById<TextView>(R.id.txt_internet_data_consumption_value)
        val total = activity.findViewById<TextView>(R.id.txt_total_value)
        idleUntil({ "invoice's data priced, shows '${invoiceData.text}'" }) { invoiceData.text.isNotEmpty() && !invoiceData.text.startsWith("0") }
        // 120 cents and the plan's 10 EUR, with Spain's 21% taxes, in the invoice panel that a tap on its bar opens
        assertEquals("1.45EUR", invoiceData.text.toString())
        assertEquals("13.55EUR", total.text.toString())
        activity.findViewById<View>(R.id.drag_view).performClick()
        // The panel slides in its computeScroll, which a device's frames run as they draw (Robolectric draws none).
        val invoice = activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        idleUntil("the invoice opened") { invoice.computeScroll(); invoice.panelState == SlidingUpPanelLayout.PanelState.ANCHORED }
        assertShown(invoiceData)
    }
}
