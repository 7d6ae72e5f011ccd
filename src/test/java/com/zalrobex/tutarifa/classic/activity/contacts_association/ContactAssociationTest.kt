package com.zalrobex.tutarifa.classic.activity.contacts_association

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.clans.fab.FloatingActionButton
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.classic.activity.MyPlanActivity
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.CarrierTo
import com.zalrobex.tutarifa.classic.models.Favorite
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From "My plan": a contact of the phone's address book is checked in ContactListActivity and stored as a free number of
 * the plan, or as a contact on a carrier the plan prices apart, and ContactAssociationActivity lists it.
 */
@RunWith(RobolectricTestRunner::class)
class ContactAssociationTest {

    /** The phone's address book: one contact with one number. */
    class AddressBook : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf<Any>("Lucia", "600 111 222", 0, 7)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before
    fun createDatabaseWithPlan() {
        TestProcess.start()
        TestLine.addCurrentPlan()
        DatabaseHelper.getInstance().writableDatabase.apply {
            // the plan's country, which the address book's numbers are read in
            execSQL("INSERT OR REPLACE INTO country (_id, country_code, name, iso, default_taxes, currency) VALUES (1, 34, 'Spain', 'es', 21, 'EUR')")
            // the plan prices calls to another carrier apart
            execSQL("INSERT INTO carrier (_id, id_country, name, show_type, contractible_type, billing_day) VALUES (2, 1, 'Other', 2, 1, 1)")
            execSQL("INSERT INTO `limit` (_id, id_carrier_to, type, periodicity) VALUES (1, 2, 1, 1)")
            execSQL("INSERT INTO relation_plan_limit_period (_id, id_plan, id_limit, id_period) VALUES (1, 1, 1, 0)")
        }
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
    }

    @After
    fun closeDatabase() {
        TestProcess.awaitBackgroundTasks()
        TestProcess.reset()
    }

    @Test
    fun contactPickedAsFreeNumberIsStoredAndListed() {
        val freeNumbers = openFromMyPlan(R.id.imb_favorite)
        assertEquals(View.VISIBLE, freeNumbers.findViewById<View>(R.id.contacts_associated_empty_view).visibility)

        pickLucia(freeNumbers, freeNumbers.findViewById(R.id.floating_contact_association_favorite))

        assertEquals(listOf("Lucia"), Favorite.getAll().map { it.contactName })
        assertEquals("Lucia", listedRow(freeNumbers).findViewById<TextView>(R.id.txt_contact_name).text.toString())
    }

    @Test
    fun contactPickedForAnotherCarrierIsStoredAndListed() {
        val carrierContacts = openFromMyPlan(R.id.imb_carriers_to)
        val menu = carrierContacts.findViewById<ViewGroup>(R.id.floating_contact_association)
        val otherCarrier = (0 until menu.childCount).map { menu.getChildAt(it) }
            .single { it is FloatingActionButton && it.labelText == "Other" }

        pickLucia(carrierContacts, otherCarrier)

        assertEquals(listOf("Lucia" to 2), CarrierTo.getAll().map { it.contactName to it.carrier.id })
        val row = listedRow(carrierContacts)
        assertEquals("Lucia", row.findViewById<TextView>(R.id.txt_contact_name).text.toString())
        assertEquals("Other", row.findViewById<TextView>(R.id.txt_contact_carrier).text.toString())
    }

    private fun openFromMyPlan(button: Int): ContactAssociationActivity {
        val myPlan = Robolectric.buildActivity(MyPlanActivity::class.java).setup().get()
        myPlan.findViewById<View>(button).performClick()
        return Robolectric.buildActivity(ContactAssociationActivity::class.java, shadowOf(myPlan).nextStartedActivity).setup().get()
    }

    /** Opens the address book with [add], checks Lucia, adds her and hands the result back to [screen]. */
    private fun pickLucia(screen: ContactAssociationActivity, add: View) {
        add.performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        val addressBook = Robolectric.buildActivity(ContactListActivity::class.java, pick.intent).setup().get()
        val contacts = addressBook.findViewById<RecyclerView>(R.id.contentView)
        // the "your contacts" header and Lucia
        idleUntil("the address book's contacts") { contacts.adapter?.itemCount == 2 && contacts.childCount == 2 }
        contacts.getChildAt(1).findViewById<View>(R.id.lay_contact).performClick()
        addressBook.findViewById<View>(R.id.floating_contact_list_add).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(addressBook).resultCode)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, null)
    }

    private fun listedRow(screen: ContactAssociationActivity): View {
        val listed = screen.findViewById<RecyclerView>(R.id.contact_association_recycler_view)
        idleUntil("the contact listed") { listed.childCount == 1 }
        return listed.getChildAt(0)
    }
}
