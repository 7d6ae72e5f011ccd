package com.zalrobex.tutarifa.clean.view.consumption

import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
import com.zalrobex.tutarifa.classic.controls.Ball
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsSmsActivity
import org.robolectric.Shadows.shadowOf
import com.zalrobex.tutarifa.clean.view.idleUntil

/** The main screen opens on the my-consumption tab, whose SMS ball prices the stored SMS of the period (a plan with no SMS limit). */
@RunWith(RobolectricTestRunner::class)
class MyConsumptionTabTest {

    @After
    fun closeDatabase() = TestProcess.reset()

    @Test
    fun smsBallPricesStoredSms() {
        val db = TestLine.storeMonthPlan()
        val now = System.currentTimeMillis()
        for (i in 1..3) {
            db.execSQL("INSERT INTO sms (sms_datetime, price, counts_minimum_consumption, counts_limit, type, is_roaming, id_rel_line_plan, status, phone, country_code) " +
                "VALUES (?, 10, 1, 1, 2, 0, 1, 0, '600111222', 34)", arrayOf<Any>(now - i * 1000L))
        }

        val activity = Robolectric.buildActivity(WeplanActivity::class.java).setup().get()

        val cent = RuntimeEnvironment.getApplication().getString(R.string.general_cent)
        val ballSms = activity.findViewById<Ball>(R.id.ball_sms)
        idleUntil({ "SMS ball priced, shows '${ballSms.centerText}' '${ballSms.bottomText}'" }) { ballSms.bottomText == cent }
        // 3 SMS at 10 cents each, no taxes
        assertEquals(true, ballSms.centerText.startsWith("30"))
        assertShown(ballSms, activity.findViewById(R.id.ball_total_consumption))

        // The ball opens the SMS statistics, handing itself on as the shared element.
        ballSms.performClick()
        assertEquals(StatisticsSmsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
