package com.zalrobex.tutarifa.clean.view.carrier_rating

import android.view.MotionEvent
import android.view.View
import com.zalrobex.tutarifa.assertShown
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.j256.ormlite.dao.Dao
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.classic.models.BaseORMLite
import com.zalrobex.tutarifa.classic.models.Plan
import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.classic.models.WeplanAccount
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
import com.zalrobex.tutarifa.clean.view.carrier_rating.activity.CarrierRatingActivity
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.zalrobex.tutarifa.TestLine

/**
 * Carrier rating: the questions for the current plan's carrier come from the Firebase database (its stand-in); the
 * drawer offers it when Remote Config turns ratings on, and a rating is stored in the database.
 */
@RunWith(RobolectricTestRunner::class)
class CarrierRatingTest : ServerAppTest() {

    @After
    fun clearFirebase() {
        FirebaseDatabase.getInstance().reference.setValue(null)
    }

    /** A signed-in user on a plan of carrier 7, whose rating questions are in the Firebase database. */
    private fun onCarrierWithQuestions(email: String) {
        TestLine.signUpByEmail(email, "secret-9")
        TestLine.setUpAccount()
        // A carrier and plan of the catalogue (the seed database ships none), and the plan the wizard keeps, built as
        // SendPlanInfoToSC builds it.
        val dao = RelationLinePlan.getDao()
        dao.executeRaw("INSERT OR REPLACE INTO country (_id, country_code, name, iso, default_taxes, currency) VALUES (?, ?, ?, ?, ?, ?)",
            "1", "34", "Spain", "ES", "21", "EUR")
        dao.executeRaw("INSERT INTO carrier (_id, id_country, name, contractible_type, back_color, fore_color) VALUES (?, ?, ?, ?, ?, ?)",
            "7", "1", "Movi", "0", "#FFFFFF", "#000000")
        dao.executeRaw("INSERT INTO plan (_id, id_carrier, name, type, quota) VALUES (?, ?, ?, ?, ?)", "70", "7", "Plan S", "1", "10")
        val plan = BaseORMLite.getDao<Dao<Plan, Int>, Plan>(Plan::class.java).queryForId(70)
        dao.create(RelationLinePlan.Builder(plan).setBillingDay(1).build())
        FirebaseDatabase.getInstance().reference.child("weplanCarrierRatings").child("carrierRatings")
            .child("carrier_7").child("ratingQuestions").setValue(mapOf(
                "coverage" to mapOf("title" to "Coverage", "shortTitle" to "Cov", "maxRating" to 5),
                "price" to mapOf("title" to "Price", "shortTitle" to "Pri", "maxRating" to 5)))
    }

    /** The rating screen's question rows, laid out. */
    private fun questions(rating: CarrierRatingActivity): RecyclerView {
        val list = rating.findViewById<RecyclerView>(R.id.list)
        idleUntil("the questions") { list.adapter!!.itemCount == 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun showsTheCarriersQuestionsFromTheDatabase() {
        onCarrierWithQuestions("hugo@example.com")

        val list = questions(Robolectric.buildActivity(CarrierRatingActivity::class.java).setup().get())

        assertEquals(listOf("Coverage", "Price"), (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.txt_question_title).text.toString() })
        assertShown(*(0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.srb_question_rating) }.toTypedArray())
    }

    /** Remote Config (the stand-in server's) turns carrier ratings on: the drawer's entry opens the rating, which is stored. */
    @Test
    fun drawerRateCarrierOpensTheRatingWhichIsStored() {
        onCarrierWithQuestions("iris@example.com")
        val home = Robolectric.buildActivity(WeplanActivity::class.java).setup().get()
        home.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        val entry = home.findViewById<View>(R.id.navigation_drawer_rate_carrier)
        idleUntil("the rate-carrier entry") { entry.isShown }
        assertShown(entry)
        entry.performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(CarrierRatingActivity::class.java.name, opened.component!!.className)

        val list = questions(Robolectric.buildActivity(CarrierRatingActivity::class.java, opened).setup().get())
        val stars = list.getChildAt(0).findViewById<View>(R.id.srb_question_rating)
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.width - 1f, stars.height / 2f, 0))

        val account = WeplanAccount.getCurrent()!!.id
        val answers = FirebaseDatabase.getInstance().reference.child("weplanCarrierRatings").child("users")
            .child("account_$account").child("carriers").child("carrier_7").child("answers")
        var stored: Any? = null
        idleUntil("the rating stored") {
            answers.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { stored = snapshot.value }
                override fun onCancelled(error: DatabaseError) = Unit
            })
            stored != null
        }
        assertEquals(mapOf("coverage" to 5L), stored)
    }
}
