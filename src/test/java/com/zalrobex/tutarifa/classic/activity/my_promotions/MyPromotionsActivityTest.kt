package com.zalrobex.tutarifa.classic.activity.my_promotions

import com.zalrobex.tutarifa.assertShown
import android.widget.TextView
import com.malinskiy.superrecyclerview.SuperRecyclerView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** "My promotions" (the drawer's entry) lists the synced promotions of the line's country whose rules its consumption meets, a row each. */
@RunWith(RobolectricTestRunner::class)
class MyPromotionsActivityTest {

    @Before
    fun storePromotion() {
        TestLine.storeMonthPlan().apply {
            // the rows the catalogue sync stores: an offer of Spain, its promotion running now and a rule any consumption meets
            execSQL("INSERT INTO offer (_id, offer_type, offer_text, id_country) VALUES (1, 8, 'Promo', 1)")
            execSQL("INSERT INTO promotion (_id, id_offer, start_datetime, end_datetime, title) VALUES (1, 1, ?, ?, 'Double data')",
                arrayOf<Any>(DateTime.now().minusDays(1).millis, DateTime.now().plusDays(1).millis))
            execSQL("INSERT INTO promotion (_id, id_offer, start_datetime, end_datetime, title) VALUES (2, 1, ?, ?, 'Free roaming')",
                arrayOf<Any>(DateTime.now().minusDays(1).millis, DateTime.now().plusDays(1).millis))
            execSQL("INSERT INTO rule (_id, type) VALUES (1, 0)")
            execSQL("INSERT INTO relation_promotion_rule (_id, id_promotion, id_rule, is_not) VALUES (1, 1, 1, 0)")
            execSQL("INSERT INTO relation_promotion_rule (_id, id_promotion, id_rule, is_not) VALUES (2, 2, 1, 0)")
        }
    }

    @After
    fun endProcess() {
        TestProcess.awaitBackgroundTasks()
        TestProcess.reset()
    }

    @Test
    fun showsEachPromotionTheLineQualifiesFor() {
        val screen = Robolectric.buildActivity(MyPromotionsActivity::class.java).setup().get()
        val list = screen.findViewById<SuperRecyclerView>(R.id.fragment_my_promotions_list).recyclerView
        // two rows and the footer, each row drawn
        idleUntil({ "the promotions listed: ${list.adapter?.itemCount} items, ${list.childCount} rows" }) { list.adapter?.itemCount == 3 && list.childCount > 1 }

        val titles = (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.my_promotions_row_text) }
        assertEquals(setOf("Double data", "Free roaming"), titles.map { it.text.toString() }.toSet())
        assertShown(*titles.toTypedArray())
    }
}
