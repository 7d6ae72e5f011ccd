package com.zalrobex.tutarifa.classic.activity

import android.view.View
import android.widget.TextView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Help, from a plan's detail: its help icon opens the info panel with the plan detail's help text; close ends it. */
@RunWith(RobolectricTestRunner::class)
class ShowInfoHelpActivityTest {

    @After
    fun endProcess() = TestProcess.reset()

    @Test
    fun planDetailHelpShowsItsTextAndCloses() {
        val app = TestProcess.start()
        val detail = TestLine.openPlanDetail()

        detail.findViewById<View>(R.id.img_help).performClick()
        val helpIntent = shadowOf(detail).nextStartedActivity
        assertEquals(ShowInfoHelpActivity::class.java.name, helpIntent.component!!.className)
        val help = Robolectric.buildActivity(ShowInfoHelpActivity::class.java, helpIntent).setup().get()

        assertEquals(app.getString(R.string.plan_detail_info), help.findViewById<TextView>(R.id.txt_share).text.toString())
        help.findViewById<View>(R.id.img_close).performClick()
        assertTrue(help.isFinishing)
    }
}
