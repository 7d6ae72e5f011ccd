package com.zalrobex.tutarifa.clean.view.carrier_rating

import android.view.MotionEvent
import android.view.View
import com.zalrobex.tutarifa.assertShown
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.WebServiceAppTest
import com.zalrobex.tutarifa.classic.models.WeplanAccount
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
import com.zalrobex.tutarifa.clean.view.carrier_rating.activity.CarrierRatingActivity
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.zalrobex.tutarifa.TestLine
import stubdevice.SimPhone

/**
 * Carrier rating for a new user on the synced catalogue's Celesta 10: the questions of the line's carrier come from the
 * Realtime Database that the stand-in server holds (stubs/server/stubserver/realtime_database.json); the drawer offers
 * the rating when Remote Config turns ratings on, and the answers are stored there, read back in a new process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SimPhone::class])
class CarrierRatingTest : WebServiceAppTest() {

    private val ratings = "weplanCarrierRatings"

    @Before
    fun newUserOnCelesta() {
        TestLine.newUserWithCatalogue()
        TestLine.onCataloguePlan(1, 1) // Celesta 10, carrier 1
    }

    /** The rating screen's question rows, laid out. */
    private fun questions(rating: CarrierRatingActivity): RecyclerView {
        val list = rating.findViewById<RecyclerView>(R.id.list)
        idleUntil("the questions") { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    private fun stars(list: RecyclerView, row: Int) = list.getChildAt(row).findViewById<SimpleRatingBar>(R.id.srb_question_rating)

    /** A tap on the bar's [star]th star. */
    private fun tap(bar: SimpleRatingBar, star: Int) {
        val size = minOf(bar.width / 5f, bar.height.toFloat())
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, star * size - 1, bar.height / 2f, 0))
    }

    @Test
    fun showsTheCarriersQuestionsFromTheDatabase() {
        val list = questions(Robolectric.buildActivity(CarrierRatingActivity::class.java).setup().get())

        @Suppress("UNCHECKED_CAST")
        val held = server.realtimeDatabaseValue("$ratings/carrierRatings/carrier_1/ratingQuestions") as Map<String, Map<String, Any>>
        assertEquals(held.keys.sorted().map { held[it]!!["title"] }, (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.txt_question_title).text.toString() })
        assertShown(*(0 until list.childCount).map { stars(list, it) }.toTypedArray())
    }

    /** Remote Config (the stand-in server's) turns carrier ratings on: the drawer's entry opens the rating, whose answers are stored. */
    @Test
    fun drawerRateCarrierStoresTheAnswersReadBackInANewProcess() {
        val home = Robolectric.buildActivity(WeplanActivity::class.java).setup()
        home.get().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        val entry = home.get().findViewById<View>(R.id.navigation_drawer_rate_carrier)
        idleUntil("the rate-carrier entry") { entry.isShown }
        assertShown(entry)
        entry.performClick()
        val opened = shadowOf(home.get()).nextStartedActivity
        assertEquals(CarrierRatingActivity::class.java.name, opened.component!!.className)
        home.destroy()

        val list = questions(Robolectric.buildActivity(CarrierRatingActivity::class.java, opened).setup().get())
        tap(stars(list, 0), 5)
        tap(stars(list, 1), 3)

        val account = WeplanAccount.getCurrent()!!.id
        val answers = "$ratings/users/account_$account/carriers/carrier_1/answers"
        idleUntil("the answers stored") { (server.realtimeDatabaseValue(answers) as Map<*, *>?)?.size == 2 }
        assertEquals(mapOf("coverage" to 5L, "price" to 3L), server.realtimeDatabaseValue(answers))

        // a new process: the screen reads the two answers back, so rating the last question completes the rating
        TestProcess.awaitBackgroundTasks()
        TestProcess.reset()
        TestProcess.start()
        val again = Robolectric.buildActivity(CarrierRatingActivity::class.java, opened).setup().get()
        val accept = again.findViewById<View>(R.id.btn_accept)
        val rows = questions(again)
        assertFalse(accept.isEnabled) // two of three rated
        tap(stars(rows, 2), 4)
        idleUntil("the rating completed") { accept.isEnabled }
        idleUntil("the completion counted") { server.realtimeDatabaseValue("$ratings/carrierRatings/carrier_1/completedBy/account_$account") == true }
        assertEquals(mapOf("coverage" to 5L, "price" to 3L, "speed" to 4L), server.realtimeDatabaseValue(answers))
    }
}
