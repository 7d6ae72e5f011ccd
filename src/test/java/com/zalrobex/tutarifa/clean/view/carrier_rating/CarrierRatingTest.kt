package com.zalrobex.tutarifa.clean.view.carrier_rating

import android.view.View
import com.zalrobex.tutarifa.assertShown
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.j256.ormlite.dao.Dao
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.classic.models.BaseORMLite
import com.zalrobex.tutarifa.classic.models.Plan
import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.clean.view.RetrofitOnMainThread
import com.zalrobex.tutarifa.clean.view.carrier_rating.activity.CarrierRatingActivity
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.zalrobex.tutarifa.TestLine

/** Carrier rating: the questions for the current plan's carrier come from the Firebase database (its stand-in). */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["retrofit2"], shadows = [RetrofitOnMainThread::class])
class CarrierRatingTest : ServerAppTest() {

    @After
    fun clearFirebase() {
        FirebaseDatabase.getInstance().reference.setValue(null)
    }

    @Test
    fun showsTheCarriersQuestionsFromTheDatabase() {
        TestLine.signUpByEmail("hugo@example.com", "secret-9")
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

        val rating = Robolectric.buildActivity(CarrierRatingActivity::class.java).setup().get()
        val list = rating.findViewById<RecyclerView>(R.id.list)
        idleUntil("the questions") { list.adapter!!.itemCount == 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        assertEquals(listOf("Coverage", "Price"), (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.txt_question_title).text.toString() })
        assertShown(*(0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.srb_question_rating) }.toTypedArray())
    }
}
