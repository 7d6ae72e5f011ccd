package com.zalrobex.tutarifa.classic.activity.my_promotions

import com.zalrobex.tutarifa.assertShown
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.malinskiy.superrecyclerview.SuperRecyclerView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.WebServiceAppTest
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubdevice.SimPhone

/**
 * The promotions of the stand-in server's catalogue (stubs/server/stubserver/catalogue.json: offers, a rule on last
 * month's data, promotions and their rules), synced for a new user on Celesta 10: the home's PROMOTIONS page (on for
 * Spain by the shipped config row 38) and the drawer's "My promotions" list those whose rules the line meets, a row
 * each; a carrier promotion opens its plan's promotion, a promo its page in the browser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SimPhone::class])
class MyPromotionsActivityTest : WebServiceAppTest() {

    private var home: ActivityController<WeplanActivity>? = null

    @Before
    fun newUserOnCelesta10() {
        TestLine.newUserWithCatalogue()
        TestLine.onCataloguePlan(1, 1)
    }

    @After
    fun closeHome() {
        home?.destroy() // its pages leave the event bus
    }

    /** The list's three promotion rows (and its footer), drawn. */
    private fun rows(list: RecyclerView): List<View> {
        idleUntil({ "the promotions listed: ${list.adapter?.itemCount} items, ${list.childCount} rows" }) { list.adapter?.itemCount == 4 && list.childCount >= 3 }
        return (0 until 3).map { list.getChildAt(it) }
    }

    private fun titles(rows: List<View>) = rows.map { it.findViewById<TextView>(R.id.my_promotions_row_text).text.toString() }

    private val carrierPromotion get() = app.getString(R.string.my_promotions_plan_with_special_promotion)

    @Test
    fun showsEachPromotionTheLineQualifiesFor() {
        val screen = Robolectric.buildActivity(MyPromotionsActivity::class.java).setup().get()
        val rows = rows(screen.findViewById<SuperRecyclerView>(R.id.fragment_my_promotions_list).recyclerView)

        assertEquals(listOf(carrierPromotion, carrierPromotion, "Norte roaming pass for the summer"), titles(rows))
        assertShown(rows[0].findViewById(R.id.my_promotions_row_text)) // the others below it, as the list scrolls
    }

    @Test
    fun homesPromotionsPageRowsOpenWhatTheirTypeOpens() {
        val activity = Robolectric.buildActivity(WeplanActivity::class.java).setup().also { home = it }.get()
        val pager = activity.findViewById<ViewPager>(R.id.weplanpanelpager)
        assertEquals(app.getString(R.string.main_slide_title_my_promotions).uppercase(), pager.adapter!!.getPageTitle(0).toString())
        pager.setCurrentItem(0, false) // the user swipes to the first page
        val rows = rows(activity.findViewById<SuperRecyclerView>(R.id.fragment_my_promotions_list).recyclerView)
        assertEquals(listOf(carrierPromotion, carrierPromotion, "Norte roaming pass for the summer"), titles(rows))
        assertShown(rows[0].findViewById(R.id.my_promotions_row_holder))

        // a carrier promotion (plan quota offer): its plan's promotion screen
        rows[0].findViewById<View>(R.id.my_promotions_row_holder).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MyPromotionPlanActivity::class.java.name, opened.component!!.className)
        val promotion = Robolectric.buildActivity(MyPromotionPlanActivity::class.java, opened).setup().get()
        val name = promotion.findViewById<TextView>(R.id.activity_my_promotion_plan_name)
        assertEquals("Celesta 20 at 25% off", name.text.toString())
        assertEquals("25% off the monthly quota for a year", promotion.findViewById<TextView>(R.id.activity_my_promotion_plan_detail).text.toString())
        assertShown(name)

        // a promo: its page in the browser
        rows[2].findViewById<View>(R.id.my_promotions_row_holder).performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://app.example/norte-roaming", browser.dataString)
    }
}
