package com.zalrobex.tutarifa.classic.activity

import com.zalrobex.tutarifa.assertShown
import android.widget.Spinner
import android.widget.TextView
import com.zalrobex.tutarifa.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestLine

/** "My plan" shows the current plan of the line, its carrier, fee and billing day, from the classic database. */
@RunWith(RobolectricTestRunner::class)
class MyPlanActivityTest {

    @Before
    fun createDatabaseWithPlan() {
        TestProcess.start()
        TestLine.addCurrentPlan(billingDay = 12)
    }

    @After
    fun closeDatabase() {
        TestProcess.reset()
    }

    @Test
    fun showsTheCurrentPlanAndBillingDay() {
        val screen = Robolectric.buildActivity(MyPlanActivity::class.java).setup().get()

        assertEquals("Plan 10", screen.findViewById<TextView>(R.id.txt_plan_value).text.toString())
        assertEquals(12, screen.findViewById<Spinner>(R.id.spn_billing_day_value).selectedItemPosition + 1)
        assertEquals("12.10EUR", screen.findViewById<TextView>(R.id.txt_quota_value).text.toString()) // the fee of 10 with 21% taxes
        assertShown(screen.findViewById(R.id.txt_plan_value), screen.findViewById(R.id.txt_carrier_value),
            screen.findViewById(R.id.txt_quota_value), screen.findViewById(R.id.spn_billing_day_value), screen.findViewById(R.id.btn_save))
    }
}
