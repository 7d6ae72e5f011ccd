package com.zalrobex.tutarifa.clean.view.comparison

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
import com.zalrobex.tutarifa.classic.models.Comparison
import com.zalrobex.tutarifa.classic.models.Plan
import com.zalrobex.tutarifa.classic.utils.Preferences
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.assertShown
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import com.zalrobex.tutarifa.clean.view.idleUntil

/**
 * The main screen opened on its comparison tab (the extra the comparison notification carries) lists the stored
 * comparison of this month with the cheaper plan first, and its header shows the precision ball's level.
 */
@RunWith(RobolectricTestRunner::class)
class ComparisonTabTest {

    private var home: ActivityController<WeplanActivity>? = null

    @After
    fun closeDatabase() {
        home?.destroy() // its pages leave the event bus
        TestProcess.reset()
    }

    @Test
    fun listsStoredComparisonBestPlanFirstAndShowsPrecisionBall() {
        val db = TestLine.storeMonthPlan()
        // a second postpaid plan of the carrier, not barred, cheaper on this month's consumption
        db.execSQL("INSERT INTO plan (_id, id_carrier, name, type, quota, expired, permanence) VALUES (2, 1, 'Cheaper', 1, 5, 0, 0)")
        // the catalogue gives each plan its (here empty) more-info markup
        db.execSQL("UPDATE plan SET more_info = ''")
        db.execSQL("INSERT INTO \"limit\" (_id, type, minutes, mb, is_barring) VALUES (1, 1, 0, -9, 0)")
        db.execSQL("INSERT INTO relation_plan_limit_period (_id, id_plan, id_limit, id_period) VALUES (1, 2, 1, 1)")
        val month = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay()
        for ((id, consumption) in listOf(1 to 20.0, 2 to 5.0)) {
            Comparison.getDao().create(Comparison.Builder().plan(Plan.doQuery().byId(id)).blockType(1)
                .periodFrom(month.millis).periodTo(month.plusMonths(1).millis - 1).consumption(consumption).build())
        }
        val app = RuntimeEnvironment.getApplication()
        Preferences.getInstance(app).updateComparisonTutorialStatus(true)

        val intent = Intent(app, WeplanActivity::class.java).putExtra("fragment", "WeplanMaterialComparisonFragment")
        home = Robolectric.buildActivity(WeplanActivity::class.java, intent).setup()
        val activity = home!!.get()

        val list = activity.findViewById<RecyclerView>(R.id.comparisonRecyclerView)
        idleUntil({ "2 rows, has ${list.childCount}" }) { list.childCount == 2 }
        val best = list.getChildAt(0).findViewById<TextView>(R.id.txt_price_title)
        val mine = list.getChildAt(1).findViewById<TextView>(R.id.txt_price)
        assertEquals(app.getString(R.string.general_saving), best.text.toString())
        assertEquals(app.getString(R.string.general_navigation_drawer_my_plan), mine.text.toString())
        assertShown(best, mine)

        // one month without internet data: bronze, 35%
        fun percentage() = activity.findViewById<TextView>(R.id.comparisonEfficacyPercentageTextView)?.text?.toString()
        idleUntil({ "ball level shown, shows '${percentage()}'" }) { percentage() == "35%" }
        assertEquals(app.getString(R.string.comparison_level_bronze),
            activity.findViewById<TextView>(R.id.comparisonLevelTextView).text.toString())
    }
}
